/*
 * Flowable that passes each subscriber straight to the wrapped Publisher, adding no behaviour.
 */
package unnamed;

public final class WrappedSingle<T> extends Flowable<T> {
    public final Publisher<? extends T> source;

    public WrappedSingle(Publisher<? extends T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(StreamSubscriber<? super T> observer) {
        this.source.subscribe(observer);
    }
}
