package unnamed;

/**
 * A loaded AdMob interstitial: opening it counts as its impression and a click or leaving the app
 * for it as its click.
 */
public class InterstitialAdWrapper extends FullscreenAd {
    public final InterstitialAd ad;
    public final int requestId;

    public InterstitialAdWrapper(InterstitialAd ad, ActionListener listener, int requestId, CachedRequest request) {
        super(listener, request.policy, 0, request);
        this.ad = ad;
        this.requestId = requestId;
    }

    public void onOpened() {
        listener.onImpression();
    }

    public void onLeftApp() {
        listener.onClicked();
    }

    public void onClicked() {
        listener.onClicked();
    }
}
