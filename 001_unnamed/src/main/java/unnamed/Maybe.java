package unnamed;

/**
 * A value that may be absent; an empty one holds null.
 */
public class Maybe<T> {
    public final T value;

    public Maybe(T value) {
        this.value = value;
    }

    public static <T> Maybe<T> empty() {
        return new Maybe<>(null);
    }
}
