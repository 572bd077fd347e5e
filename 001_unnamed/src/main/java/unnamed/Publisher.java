package unnamed;

/**
 * A source of any number of values that a subscriber asks for and receives.
 */
public interface Publisher<T> {
    void subscribe(StreamSubscriber<? super T> subscriber);
}
