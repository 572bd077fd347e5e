package unnamed;

/**
 * A {@link RxEmitter} for values of type {@code T}.
 */
public interface ResultCallback11<T> extends RxEmitter<T> {
}
