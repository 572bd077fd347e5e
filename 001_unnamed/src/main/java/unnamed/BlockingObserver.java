/*
 * Blocks a waiting thread until a source delivers one value, an error or completion, by counting
 * down a latch created with a count of one. The source first passes its disposable to onResult.
 * The first non-null value is stored, the upstream is disposed and the latch released. An error is
 * recorded only while no value is held, and completion releases the latch with neither field set.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * A latch that is released by the first value, an error or completion.
 */
public final class BlockingObserver
        extends CountDownLatch
        implements RxObserver, Disposable {

    public Object value;
    public Throwable error;

    public Disposable upstream;
    public volatile boolean disposed;

    public BlockingObserver() {
        super(1);
    }

    @Override
    public final void onResult(Disposable dt) {
        upstream = dt;
        // A dispose call made before onResult found upstream null, so the disposable that arrives
        // late is disposed here instead.
        if (disposed) {
            dt.dispose();
        }
    }

    @Override
    public void onSuccess(Object value) {
        if (this.value == null) {
            this.value = value;
            upstream.dispose();
            countDown();
        }
    }

    @Override
    public void onError(Throwable error) {
        if (this.value == null) {
            this.error = error;
        }
        countDown();
    }

    @Override
    public final void onComplete() {
        countDown();
    }

    @Override
    public final void dispose() {
        disposed = true;
        Disposable upstream = this.upstream;
        if (upstream != null) {
            upstream.dispose();
        }
    }

    @Override
    public final boolean canDispose() {
        return disposed;
    }
}
