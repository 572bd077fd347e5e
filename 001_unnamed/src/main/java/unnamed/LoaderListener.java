package unnamed;

/**
 * Listens to a mediated native ad load.
 */
public interface LoaderListener {
}
