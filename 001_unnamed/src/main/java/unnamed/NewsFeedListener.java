package unnamed;

/**
 * State object for tracking whether the feed UI is present. The feed can call
 * {@link #attach()} and {@link #detach()} to notify this object when it shouldn't present UI.
 * When the feed mode is {@link FeedMode#NewsFeed}, {@link #onActivate()} is called, and
 * {@link #onDeactivate()} is called when the mode changes away from it or on {@link #detach()}.
 */
public abstract class NewsFeedListener implements ModeStore.ModeChangeListener {
    /**
     * Despite its name, this is true only between onActivate and onDeactivate.
     */
    public boolean attached;
    
    /**
     * Set this as the feed source's mode change listener.
     */
    public void attach() {
        LeanplumManager.getPushTracker().observers.add(this);
        activateIfNewsFeed();
    }
    
    @Override
    public void onChanged(FeedMode mode) {
        // Passing false keeps the listener active while the mode is still NewsFeed, so a mode
        // event that changes nothing does not cause a deactivate followed by an activate.
        deactivate(false);
        activateIfNewsFeed();
    }
    
    public final void activateIfNewsFeed() {
        if (!attached) {
            ModeStore pushTracker = LeanplumManager.getPushTracker();
            // The mode is brought up to date before it is read.
            pushTracker.updateSource();
            if (pushTracker.activeSource == FeedMode.NewsFeed) {
                onActivate();
                attached = true;
            }
        }
    }
    
    /**
     * Call this when the feed UI is hidden entirely so that {@link #onDeactivate()} is called
     * if the feed was active.
     */
    public void detach() {
        LeanplumManager.getPushTracker().observers.remove(this);
        // Passing true forces deactivation regardless of the current mode.
        deactivate(true);
    }
    
    public final void deactivate(boolean always) {
        if (attached) {
            if (always == false) {
                ModeStore pushTracker = LeanplumManager.getPushTracker();
                pushTracker.updateSource();
                if (pushTracker.activeSource == FeedMode.NewsFeed) {
                    return;
                }
            }
            onDeactivate();
            attached = false;
        }
    }
    
    /**
     * Called when the feed mode is {@link FeedMode#NewsFeed} and the feed was not yet active.
     */
    public abstract void onActivate();
    
    /**
     * Called when {@link #onActivate()} was previously called, but the feed mode is no longer
     * {@link FeedMode#NewsFeed} or this listener was detached.
     */
    public abstract void onDeactivate();
}
