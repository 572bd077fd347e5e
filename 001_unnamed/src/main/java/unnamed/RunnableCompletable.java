/*
 * Completable that runs action synchronously on subscribe, after giving the observer a disposable.
 * Completion or the error is delivered only while canDispose is false. A throwable passes through
 * CoroutineUtils.throwFatal before it is reported.
 */
package unnamed;

public final class RunnableCompletable extends Completable {
    public final Action action;

    public RunnableCompletable(Action action) {
        this.action = action;
    }

    @Override
    public void subscribeActual(LoadListener observer) {
        Disposable d = new SequentialDisposable();
        observer.onResult(d);
        try {
            this.action.run();
        } catch (Throwable e) {
            CoroutineUtils.throwFatal(e);
            if (!d.canDispose()) {
                observer.onError(e);
            }
            return;
        }
        if (!d.canDispose()) {
            observer.onFinished();
        }
    }
}
