package unnamed;

/**
 * A source of any number of values, then completion or an error; each subscribe runs it anew for
 * that observer.
 */
public abstract class Single<T> implements ObservableSource<T> {

    public abstract void subscribeActual(RxObserver<? super T> observer);

    @Override
    public void subscribe(RxObserver<? super T> observer) {
        Checks.requireNonNull(observer, "observer is null");
        try {
            subscribeActual(observer);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            CoroutineUtils.throwFatal(e);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(e);
            throw npe;
        }
    }
}
