package unnamed;

/**
 * An empty source that completes as soon as it is subscribed to; its scalar value is {@code null}.
 */
public final class EmptyCallable extends Single<Object> implements Supplier<Object> {

    public static final Single<Object>
            INSTANCE = new EmptyCallable();

    @Override
    public void subscribeActual(RxObserver<? super Object> observer) {
        // onSubscribe must reach the observer before onComplete. No value is ever emitted.
        observer.onResult(EmptyDisposable.INSTANCE);
        observer.onComplete();
    }


    @Override
    public Object call() {
        return null;
    }
}
