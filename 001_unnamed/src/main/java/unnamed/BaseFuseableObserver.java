/*
 * Relays events from an upstream source to a downstream observer, and lets the downstream reach
 * the upstream as a queue when the upstream is a ResultObserver. onResult must run first: it
 * stores the upstream, keeps it as the queue when it fits, and then hands this wrapper downstream.
 * The done flag lets only the first terminal event reach the downstream.
 */
package unnamed;

public abstract class BaseFuseableObserver<T, R> implements RxObserver<T>, ResultObserver<R> {

    public final RxObserver<? super R> downstream;
    public DisposableResource upstream;
    public ResultObserver<T> queue;
    public boolean done;
    public int sourceMode;

    public BaseFuseableObserver(RxObserver<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onResult(DisposableResource d) {
        if (DisposableChecks.validate(this.upstream, d)) {
            this.upstream = d;
            if (d instanceof ResultObserver) {
                // clear and isEmpty read this field, so they rely on an upstream that was a
                // ResultObserver; otherwise the field stays null.
                this.queue = (ResultObserver<T>) d;
            }

            // The downstream gets this wrapper rather than d, so its dispose and queue calls go
            // through this class.
            this.downstream.onResult(this);
        }
    }

    @Override
    public boolean isDisposed() {
        return this.upstream.isDisposed();
    }

    @Override
    public void onError(Throwable t) {
        if (this.done) {
            // A terminal event already went downstream, so a later error is handed to
            // CoroutineUtils.onError instead.
            CoroutineUtils.onError(t);
        } else {
            this.done = true;
            this.downstream.onError(t);
        }
    }

    @Override
    public void onComplete() {
        if (!this.done) {
            this.done = true;
            this.downstream.onComplete();
        }

    }

    public final void failWith(Throwable e) {
        CoroutineUtils.throwFatal(e);
        // The upstream is disposed before onError passes the failure downstream.
        this.upstream.dispose();
        this.onError(e);
    }

    @Override
    public void clear() {
        queue.clear();
    }

    @Override
    public final boolean offer(R value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }
}
