package unnamed;

import com.facebook.ads.InterstitialAd;

/**
 * Adapts a loaded interstitial ad as an action; it counts as available only while the ad reports
 * loaded.
 */
public class InterstitialAdAdapter extends BaseAction2 {

    public final InterstitialAd interstitialAd;

    public InterstitialAdAdapter(InterstitialAd interstitialAd, Action.ActionListener listener, int mergeHashCode, ActionTracker tracker, ActionContext2 context) {
        super(listener, null, mergeHashCode, tracker, context);
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void handleEvent(ActionEvent event) {
        // The base class handles the event before the ad is shown.
        super.handleEvent(event);
        this.interstitialAd.show();
    }

    @Override
    public void release() {
        super.release();
        // The ad is destroyed after the base release.
        this.interstitialAd.destroy();
    }

    @Override
    public boolean isAvailable() {
        return this.interstitialAd.isAdLoaded();
    }
}
