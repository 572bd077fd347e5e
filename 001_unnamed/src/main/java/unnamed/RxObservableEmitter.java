package unnamed;

/**
 * A {@link RxEmitter} for values of type {@code T}.
 */
public interface RxObservableEmitter<T> extends RxEmitter<T> {
}
