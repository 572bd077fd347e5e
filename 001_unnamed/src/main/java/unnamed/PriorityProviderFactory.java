package unnamed;

import android.os.SystemClock;

/**
 * Starts each request as soon as it is enqueued, in the order enqueued; requests still time out
 * like those of the throttled queue.
 */
public class PriorityProviderFactory extends RequestTimeoutHandler {

    public PriorityProviderFactory(AdScheduler configSource, RequestHandlerListener listener) {
        super(configSource, listener, SystemClock::elapsedRealtime, MainThreadUtils::postDelayed);
    }

    @Override
    public boolean enqueue(Observable obs) {
        track(obs);
        return true;
    }

    @Override
    public void startRequest(Observable obs) {
        ((AdLoader.RequestTracker) obs).start();
    }

    @Override
    public void onRequestsExpired() {
    }

    @Override
    public boolean isEmpty() {
        return pendingRequests.isEmpty();
    }
}
