/*
 * Wraps a ConnectionListener and keeps TrackingLogger in step with connections. An incoming
 * initiation starts tracking the endpoint, and a failed result or a disconnect stops it. Each
 * callback updates tracking first, then passes the call unchanged to the delegate.
 */
package unnamed;


public final class TrackingLogListener implements ConnectionListener {
    public final TrackingLogger analytics;
    public final ConnectionListener delegate;

    public TrackingLogListener(TrackingLogger tracking, ConnectionListener log) {
        this.analytics = tracking;
        this.delegate = log;
    }


    /**
     * A successful result leaves tracking as it was.
     */
    @Override
    public final void onConnectionResult(String str, ConnectionOutcome resultInfo) {
        if (!resultInfo.status.isSuccess()) {
            TrackingLogger.untrack(analytics, str);
        }
        this.delegate.onConnectionResult(str, resultInfo);
    }


    @Override
    public final void onDisconnected(String str) {
        TrackingLogger.untrack(analytics, str);
        this.delegate.onDisconnected(str);
    }


    /**
     * Outgoing initiations are forwarded without being tracked.
     */
    @Override
    public final void onConnectionInitiated(String str, ConnectionRequestInfo initiationInfo) {
        if (initiationInfo.incoming) {
            TrackingLogger.track(analytics, str);
        }
        this.delegate.onConnectionInitiated(str, initiationInfo);
    }
}
