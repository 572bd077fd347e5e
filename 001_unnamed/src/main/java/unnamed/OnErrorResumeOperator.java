/*
 * Completes instead of failing when the predicate accepts the source's error; errors the predicate
 * rejects pass through unchanged.
 */
package unnamed;


public final class OnErrorResumeOperator extends Completable {

    public final LoadSource source;
    public final Condition<? super Throwable> predicate;

    public OnErrorResumeOperator(LoadSource source,
        Condition<? super Throwable> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(LoadListener downstream) {
        // A new observer wraps each downstream, so every subscription gets its own forwarding.
        ResumeObserver observer = new ResumeObserver(downstream);
        ((Completable) source).subscribe(observer);
    }

    public final class ResumeObserver implements LoadListener {
        public final LoadListener downstream;

        public ResumeObserver(LoadListener downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onError(Throwable e) {
            boolean result = false;
            try {
                // If the predicate itself throws, that throwable goes to throwFatal first, and
                // downstream then gets a CompositeException holding both errors.
                result = predicate.test(e);
            } catch (Throwable ex) {
                CoroutineUtils.throwFatal(ex);
                downstream.onError(new CompositeException(e, ex));
                return;
            }

            // A true result turns the error into onFinished, so downstream does not see the error.
            if (result) {
                downstream.onFinished();
            } else {
                downstream.onError(e);
            }
        }

        @Override
        public void onResult(Disposable d) {
            downstream.onResult(d);
        }

        @Override
        public void onFinished() {
            downstream.onFinished();
        }
    }
}
