package unnamed;

/**
 * Unregisters itself from the push tracker the first time a result shows the feed mode active.
 */
public final class AutoRemoveListener implements FeedModeManager.ModeChangeListener {

    @Override
    public void onResult(FeedMode feedMode) {
        if (FeatureFlags.isActive(feedMode)) {
            LeanplumManager.getPushTracker().listeners.remove(this);
        }
    }
}
