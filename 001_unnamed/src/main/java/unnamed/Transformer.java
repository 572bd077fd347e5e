package unnamed;

/**
 * Interface to transform a value from type [T] to type [R].
 */
public interface Transformer<T, R> {

    /**
     * Transform a value from type [T] to type [R]
     */
    R apply(T value);
}
