package unnamed;

/**
 * Opens pages on behalf of a feed page; the page keeps the one it was built with.
 */
public interface Navigator {
}
