package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps the upstream success value into a source and relays that
 * source's items, completion and errors downstream.
 *
 * @param <T> the input value type
 * @param <R> the result value type
 */
public final class SingleFlatMap<T, R> extends Single<R> {

    public final RxSingleSource<T> source;

    public final ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper;

    public SingleFlatMap(RxSingleSource<T> source, ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(RxObserver<? super R> s) {
        FlatMapObserver<T, R> parent = new FlatMapObserver<>(s, mapper);
        // Downstream gets the parent before the source is subscribed, so it can dispose before any
        // signal arrives.
        s.onSubscribe(parent);
        ((SubscribableSource) source).subscribe(parent);
    }

    public static final class FlatMapObserver<T, R> extends AtomicReference<Disposable> implements RxObserver<R>, SingleObserver<T>,
			Disposable {
        public final RxObserver<? super R> downstream;

        public final ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper;

        public FlatMapObserver(RxObserver<? super R> downstream, ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public void onSuccess(T t) {
            ObservableSource<? extends R> pub;
            try {
                // A null mapper result fails requireNonNull and is reported through onError, the
                // same way as a throwing mapper.
                pub = Checks.requireNonNull(mapper.apply(t), "The mapper returned a null Publisher");
            } catch (Throwable ex) {
                CoroutineUtils.throwFatal(ex);
                downstream.onError(ex);
                return;
            }
            // This observer subscribes to the mapped source too, so its onNext, onComplete and
            // onError reach downstream unchanged.
            pub.subscribe(this);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onSubscribe(Disposable s) {
            // Both the upstream single and the mapped source hand their Disposable to this one
            // reference slot; the mapped source's replaces the finished single's.
            DisposableHelper.set(this, s);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onNext(R item) {
            downstream.onNext(item);
        }

		@Override
		public void dispose() {
			DisposableHelper.dispose(this);
		}

		@Override
		public boolean canDispose() {
			return DisposableHelper.isDisposed(get());
		}
	}
}
