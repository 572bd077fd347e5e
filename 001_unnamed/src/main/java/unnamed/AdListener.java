package unnamed;

/**
 * Told when an ad of the ad SDK has loaded or failed, and when its view connects to or leaves the
 * window.
 */
public interface AdListener {
    void onAdLoaded(AdxNativeAd ad);

    void onAdFailed(AdxNativeAd ad, AdError error);

    default void onConnected(AdxNativeAd ad) {
    }

    default void onDisconnected(AdxNativeAd ad) {
    }
}
