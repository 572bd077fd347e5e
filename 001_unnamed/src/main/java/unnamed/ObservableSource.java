package unnamed;

/**
 * A source of values that an observer subscribes to.
 */
public interface ObservableSource<T> {
    void subscribe(Callback2<? super T> observer);
}
