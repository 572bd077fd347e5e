package unnamed;


/**
 * Keeps the tracking logger in step with log events before passing each one on to the delegate.
 */
public final class TrackingLogListener extends LogListenerBase {
    public final TrackingLogger analytics;
    public final LogListenerBase delegate;

    public TrackingLogListener(TrackingLogger tracking, LogListenerBase log) {
        this.analytics = tracking;
        this.delegate = log;
    }


    @Override
    public final void onResult(String str, ResultInfo resultInfo) {
        // Failed results stop being tracked; successful ones stay tracked.
        if (!resultInfo.status.isSuccess()) {
            TrackingLogger.untrack(analytics, str);
        }
        this.delegate.onResult(str, resultInfo);
    }


    @Override
    public final void onRemoved(String str) {
        // Removal always stops tracking, whatever the earlier result was.
        TrackingLogger.untrack(analytics, str);
        this.delegate.onRemoved(str);
    }


    @Override
    public final void onInitiated(String str, InitiationInfo initiationInfo) {
        // Only incoming initiations are tracked.
        if (initiationInfo.incoming) {
            TrackingLogger.track(analytics, str);
        }
        this.delegate.onInitiated(str, initiationInfo);
    }
}
