package unnamed;

/**
 * A loaded ad that shows itself full screen, such as an SDK interstitial. It is ready while it is
 * loaded; show hands it the listener that hears its events.
 */
public abstract class FullscreenAd extends AdData {

    public FullscreenAd(ActionListener listener, OrderedItem policy, int viewType, CachedRequest request) {
        super(listener, policy, viewType, request);
    }

    public boolean isReady() {
        return isLoaded();
    }

    public void show(AdOpportunityListener callback) {
        listener.eventListener = callback;
    }
}
