package unnamed;

import com.facebook.ads.InterstitialAd;

/**
 * Adapts a loaded interstitial ad as a self-showing ad; it counts as ready only while the ad
 * reports loaded.
 */
public class InterstitialAdAdapter extends FullscreenAd {

    public final InterstitialAd interstitialAd;

    public InterstitialAdAdapter(InterstitialAd interstitialAd, ActionListener listener, int viewType,
                                 OrderedItem policy, CachedRequest request) {
        super(listener, policy, viewType, request);
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void show(AdOpportunityListener callback) {
        // The base class takes the listener before the ad is shown.
        super.show(callback);
        this.interstitialAd.show();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The ad is destroyed after the base release.
        this.interstitialAd.destroy();
    }

    @Override
    public boolean isReady() {
        return this.interstitialAd.isAdLoaded();
    }

    public void onClicked() {
        listener.onClicked();
    }

    public void onDismissed() {
        listener.onDone();
    }

    public void onDisplayed() {
        attach();
    }
}
