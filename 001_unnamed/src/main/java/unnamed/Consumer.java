package unnamed;

/**
 * Takes one value of a stream; accept may throw.
 */
public interface Consumer<T> {
    void accept(T value) throws Exception;
}
