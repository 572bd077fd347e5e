package unnamed;

/**
 * Tells whether an item passes a filter.
 */
public interface ItemPredicate2<T> {
    boolean apply(T item);
}
