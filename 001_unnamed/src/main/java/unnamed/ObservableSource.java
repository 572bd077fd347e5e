package unnamed;

/**
 * A source of values that an observer subscribes to.
 */
public interface ObservableSource<T> {
    void subscribe(RxObserver<? super T> observer);
}
