package unnamed;

/**
 * A range of values that includes both of its ends.
 */
public interface ClosedInterval<T extends Comparable<? super T>> {
    boolean isEmpty();
}
