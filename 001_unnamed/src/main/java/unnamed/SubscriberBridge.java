/*
 * Relays signals from a trigger stream to a parent CountingSubscriber: each trigger item
 * resubscribes parent to source, and completion or an error cancels parent and ends its
 * downstream. parent must be set before any signal arrives. The inherited AtomicInteger counts
 * pending triggers so resubscriptions run one at a time.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class SubscriberBridge<T,U> extends AtomicInteger implements StreamSubscriber<Object>, ProgressCallback {
    public final UpstreamSource<T> source;

    public final AtomicReference<ProgressCallback> subscription;

    public final AtomicLong requested;

    public CountingSubscriber<T, U> parent;

    public SubscriberBridge(UpstreamSource<T> pubSource) {
        this.source = pubSource;
        subscription = new AtomicReference<ProgressCallback>();
        requested = new AtomicLong();
    }

    @Override
    public void onSubscribe(ProgressCallback s) {
        SubscriptionUtils.deferredSetOnce(subscription, requested, s);
    }

    @Override
    public void onError(Throwable t) {
        parent.cancel();
        parent.downstream.onError(t);
    }

    @Override
    public void onComplete() {
        parent.cancel();
        parent.downstream.onComplete();
    }

    @Override
    public void onProgress(long n) {
        SubscriptionUtils.deferredRequest(subscription, requested, n);
    }

    @Override
    public void onNext(Object t) {
        // Only the caller that raises the count from 0 loops; a trigger arriving during subscribe
        // raises it to 2, decrementAndGet returns 1 and the loop subscribes once more.
        if (getAndIncrement() == 0) {
            for (;;) {
                if (subscription.get() == SubscriptionUtils.CANCELLED) {
                    return;
                }

                source.subscribe(parent);

                if (decrementAndGet() == 0) {
                    break;
                }
            }
        }
    }

    @Override
    public void cancel() {
        SubscriptionUtils.cancel(subscription);
    }
}
