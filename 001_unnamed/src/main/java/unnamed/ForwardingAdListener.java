package unnamed;

/**
 * Passes every ad event on to another listener; subclasses hook onAdLoaded, which a shown ad's
 * impression reaches.
 */
public class ForwardingAdListener implements AdOpportunityListener {
    public final AdOpportunityListener listener;

    public ForwardingAdListener(AdOpportunityListener listener) {
        this.listener = listener;
    }

    public void onAdLoaded(AdData ad) {
        listener.onImpression(ad);
    }

    @Override
    public void onOpportunityMissed() {
        listener.onOpportunityMissed();
    }

    @Override
    public void onImpression(AdData ad) {
        onAdLoaded(ad);
    }

    @Override
    public void onFilled(AdData ad) {
        listener.onFilled(ad);
    }

    @Override
    public void onClicked(AdData ad) {
        listener.onClicked(ad);
    }
}
