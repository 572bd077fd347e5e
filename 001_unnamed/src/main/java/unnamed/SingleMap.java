/*
 * Single-style operator that maps the source's success value. Subscribing wraps the downstream
 * observer in MapSingleObserver, which forwards onSubscribe and onError and delivers the mapped
 * success value. A thrown exception or a null result from the mapper becomes onError instead.
 */
package unnamed;

public final class SingleMap<T, R> extends Observable2<R> {
    public final RxSingleSource<? extends T> source;
    public final ThrowingFunction<? super T, ? extends R> mapper;

    public SingleMap(RxSingleSource<? extends T> source, ThrowingFunction<? super T, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override public void subscribeActual(SingleObserver<? super R> observer) {
        ((Observable2) source).subscribe(new MapSingleObserver<>(observer, mapper));
    }

    public static final class MapSingleObserver<T, R> implements SingleObserver<T> {
        public final SingleObserver<? super R> downstream;
        public final ThrowingFunction<? super T, ? extends R> mapper;

        public MapSingleObserver(SingleObserver<? super R> actual, ThrowingFunction<? super T, ? extends R> mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }

        @Override public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override public void onSuccess(T t) {
            R v;

            try {
                // A null mapper result fails here with the given message, so it reaches downstream
                // as an error.
                v = Checks.requireNonNull(mapper.apply(t), "The mapper function returned a null value.");
            } catch (Throwable e) {
                CoroutineUtils.throwFatal(e);
                onError(e);
                // Returning here keeps downstream from receiving onSuccess after onError.
                return;
            }

            downstream.onSuccess(v);
        }

        @Override public void onError(Throwable e) {
            downstream.onError(e);
        }
    }
}
