package unnamed;

/**
 * An observable operator over an upstream source: each subscribe runs subscribeActual for that
 * observer, which subscribes to the source in turn.
 */
public abstract class UpstreamObservable<T, U> implements ObservableSource<U> {
    public final ObservableSource<T> source;

    public UpstreamObservable(ObservableSource<T> source) {
        this.source = source;
    }

    public abstract void subscribeActual(RxObserver<? super U> observer);

    @Override
    public final void subscribe(RxObserver<? super U> observer) {
        Checks.requireNonNull(observer, "observer is null");
        try {
            subscribeActual(observer);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            // The observer can no longer be told, so it goes to the global handler.
            CoroutineUtils.throwFatal(e);
            CoroutineUtils.onError(e);
            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(e);
            throw npe;
        }
    }
}
