package unnamed;

/**
 * Tells whether an item passes a filter.
 */
public interface FilterPredicate<T> {
    boolean apply(T item);
}
