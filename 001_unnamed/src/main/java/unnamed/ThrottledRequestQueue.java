/*
 * Throttles ad requests. enqueue admits a request while too few are queued but not yet dispatched;
 * an admitted request gets the shared listener and is tracked through the base class. startRequest
 * puts requests into pending, and onRequestsExpired runs or posts dispatchTask, which moves
 * batches into inFlight and starts them. The scheduled flag and lastRunTime space the batches by
 * the configured delay.
 */
package unnamed;

import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Set;

public class ThrottledRequestQueue extends RequestTimeoutHandler {

    public final Deque<Observable> pending = new ArrayDeque<Observable>();
    public final Set<Observable> inFlight =
            BuilderUtil.newWeakSet();
    /**
     * Both callbacks free the request's inFlight slot and retry dispatch. When done is true, the
     * request is also tracked again.
     */
    public final Observable.Listener listener =
            new Observable.Listener() {
                @Override
                public void onEvent(Observable observable) {
                    inFlight.remove(observable);
                    onRequestsExpired();
                }
                @Override
                public void onEventWithFlag(Observable observable, boolean done) {
                    inFlight.remove(observable);
                    onRequestsExpired();
                    if (done) {
                        track(observable);
                    }
                }
            };

    /**
     * enqueuedCount minus dispatchedCount is the number of requests added by startRequest that
     * have not yet been polled; enqueue checks this against its limit.
     */
    public int enqueuedCount;
    public int dispatchedCount;

    public boolean scheduled;
    public long lastRunTime;
    public final Runnable dispatchTask = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            if (!pending.isEmpty() && !isEnabled()) {
                int requests = 0;
                // For example, a limit of 4 with 1 request in flight gives 3, and no batch ever
                // exceeds 10.
                final int max = Math.min(
                        10, getRequestLimit() - inFlight.size());
                if (max > 0) {
                    final long start = now();
                    // Start at most max requests, stopping early once 10 ms have passed
                    do {
                        final Observable request = pending.poll();
                        inFlight.add(request);
                        requests += 1;
                        dispatchedCount += 1;
                        ((AdLoader.RequestTracker) request).start();
                        lastRunTime = now();
                    } while (!pending.isEmpty()
                            && requests < max
                            && lastRunTime - start < 10L);
                }
            }
            // Rearms dispatch for requests left over by the batch limit or the 10 ms cutoff.
            onRequestsExpired();
        }
    };

    public ThrottledRequestQueue(AdScheduler configSource, RequestHandlerListener listener) {
        super(configSource, listener, SystemClock::elapsedRealtime, MainThreadUtils::postDelayed);
    }

    @Override
    public boolean enqueue(Observable obs) {
        // For example, 40 enqueued and 12 dispatched gives 28, which is accepted under the default
        // 30. At 30 the request is refused, and false is returned after a dispatch attempt.
        final int queueSize = enqueuedCount - dispatchedCount;
        final RemoteAdConfig.OptFlagsConfig limits = ((AdConfigSource)configSource).getThrottleConfig();
        final int requestLimit =
                limits != null ? limits.requestsPerMinute : 30;
        if (queueSize < requestLimit) {
            ((AdLoader.RequestTracker) obs).listeners.add(listener);
            track(obs);
            return true;
        } else {
            onRequestsExpired();
        }
        return false;
    }

    @Override
    public void startRequest(Observable obs) {
        pending.add(obs);
        onRequestsExpired();
        // The count is taken after the dispatch attempt, so a synchronous dispatch may raise
        // dispatchedCount first; the difference is right once this returns.
        enqueuedCount += 1;
    }

    @Override
    public void onRequestsExpired() {
        if (scheduled) {
            return;
        }
        if (pending.isEmpty()) {
            return;
        }
        if (isEnabled()) {
            return;
        }
        if (inFlight.size() >= getRequestLimit()) {
            return;
        }
        // Set before a possible synchronous run. dispatchTask clears it first, so its own closing
        // call can schedule the next batch.
        scheduled = true;
        final RemoteAdConfig.OptFlagsConfig limits = ((AdConfigSource) configSource).getThrottleConfig();
        final long dispatchDelay = limits != null ? limits.delayMillis : 0;
        // For example, with lastRunTime 1000, a delay of 200 and now 1100, dispatch is posted
        // after 100 ms. With now 1300 the result is -100, and the batch runs at once on this
        // thread.
        long dispatchTime = lastRunTime + dispatchDelay - now();
        if (dispatchTime <= 0L) {
            dispatchTask.run();
        } else {
            scheduler.postDelayed(dispatchTask, dispatchTime);
        }
    }

    public final long now() {
        return clock.currentTimeMillis();
    }

    @Override
    public boolean isEmpty() {
        return inFlight.isEmpty() && pending.isEmpty();
    }

}
