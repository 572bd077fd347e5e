package unnamed;

/**
 * A {@link Consumer} written as a lambda or method reference where the value type must be named.
 */
public interface ValueConsumer<T> extends Consumer<T> {
}
