package unnamed;

/**
 * Told of what happens to a built news card; every call is optional.
 */
public interface CardCallback {
}
