package unnamed;

/**
 * A {@link Callback3} for values of type {@code T}.
 */
public interface ResultCallback11<T> extends Callback3<T> {
}
