/*
 * A shared Flowable that hands each subscriber EmptyDisposable.INSTANCE and completes at once
 * without items. It also serves as a supplier of null.
 */
package unnamed;


public final class EmptySubscription extends Flowable<Object> implements Supplier<Object> {
    public static final Flowable<Object> EMPTY = new EmptySubscription();

    @Override
    public void subscribeActual(RxObserver<? super Object> s) {
        s.onSubscribe(EmptyDisposable.INSTANCE);
        s.onComplete();
    }

    @Override
    public Object call() {
        // Constant null supplier.
        return null;
    }
}
