/*
 * Wraps a downstream StreamSubscriber and enforces two stream rules: onSubscribe may run only
 * once, and request amounts must be positive. Breaking either rule cancels the stream and reports
 * an error. Items and terminal events pass through CoroutineUtils together with this AtomicInteger
 * and the shared ThrowableHolder. Requests and cancellation pass through SubscriptionUtils using
 * the shared subscription reference and requested counter.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class StrictSubscriber<T> extends AtomicInteger implements StreamSubscriber<T>, ProgressCallback {
    public final StreamSubscriber<? super T> downstream;
    public final ThrowableHolder errors;
    public final AtomicLong requested;
    public final AtomicReference<ProgressCallback> subscription;
    public final AtomicBoolean once;
    public volatile boolean done;

    public StrictSubscriber(StreamSubscriber<? super T> subscriber2) {
        this.downstream = subscriber2;
        this.errors = new ThrowableHolder();
        this.requested = new AtomicLong();
        this.subscription = new AtomicReference<>();
        this.once = new AtomicBoolean();
    }

    @Override
    public void onSubscribe(ProgressCallback progressCallback) {
        if (this.once.compareAndSet(false, true)) {
            // Downstream gets this wrapper before upstream is attached, so any request it makes
            // early goes through onProgress into requested.
            this.downstream.onSubscribe(this);
            SubscriptionUtils.deferredSetOnce(this.subscription, this.requested, progressCallback);
            return;
        }
        // A second upstream is cancelled at once, the first one through cancel, and downstream
        // receives an IllegalStateException.
        progressCallback.cancel();
        this.cancel();
        this.onError(new IllegalStateException("\u00a72.12 violated: onSubscribe must be called at most once"));
    }

    @Override
    public void onError(Throwable throwable) {
        // done is set before forwarding, so a later cancel leaves the subscription untouched after
        // a terminal event.
        this.done = true;
        CoroutineUtils.onError(this.downstream, throwable, this, this.errors);
    }

    @Override
    public void onComplete() {
        this.done = true;
        CoroutineUtils.onComplete(this.downstream, this, this.errors);
    }

    @Override
    public void onProgress(long l) {
        // A zero or negative amount cancels upstream and reports an IllegalArgumentException that
        // names the amount.
        if (l <= 0L) {
            this.cancel();
            this.onError(new IllegalArgumentException(BuilderUtil.concatStrLong("\u00a73.9 violated: positive request amount required but it was ", l)));
            return;
        }
        SubscriptionUtils.deferredRequest(this.subscription, this.requested, l);
    }

    @Override
    public void onNext(T t) {
        CoroutineUtils.onNext(this.downstream, t, this, this.errors);
    }

    @Override
    public void cancel() {
        if (!this.done) {
            SubscriptionUtils.cancel(this.subscription);
        }
    }
}
