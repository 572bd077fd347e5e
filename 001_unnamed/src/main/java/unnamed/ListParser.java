package unnamed;

/**
 * Marker type of the shared parser singletons that the feed models expose for their lists.
 */
public interface ListParser<T> {
}
