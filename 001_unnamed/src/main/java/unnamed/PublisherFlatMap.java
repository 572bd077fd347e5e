/*
 * Flowable operator that subscribes the source through a FlatMapSubscriber built from the mapper
 * and the error, concurrency and buffer settings.
 */
package unnamed;

public final class PublisherFlatMap<T, U> extends Flowable<U> {

    public final Publisher<T> source;
    public final ThrowingFunction<? super T, ? extends Publisher<? extends U>> mapper;
    public final boolean delayErrors;
    public final int maxConcurrency;
    public final int bufferSize;

    public PublisherFlatMap(Publisher<T> source,
                                     ThrowingFunction<? super T, ? extends Publisher<? extends U>> mapper, boolean delayErrors, int maxConcurrency, int bufferSize) {
        this.source = source;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
        this.maxConcurrency = maxConcurrency;
        this.bufferSize = bufferSize;
    }

    @Override
    public void subscribeActual(StreamSubscriber<? super U> subscriber) {
        // When CoroutineUtils.tryScalarMapSubscribe returns true it has already handled the
        // subscriber, so the source must not be subscribed a second time.
        if (CoroutineUtils.tryScalarMapSubscribe(source, subscriber, mapper)) {
            return;
        }

        source.subscribe(FlatMapSubscriber.create(subscriber, mapper, delayErrors, maxConcurrency, bufferSize));
    }

}
