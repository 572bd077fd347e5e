package unnamed;

/**
 * A test on one value, as the stream operators take it.
 */
public interface Condition<T> {
    boolean test(T value) throws Exception;
}
