package unnamed;

/**
 * Told when an ad of the ad SDK has loaded or failed, and when its view connects to or leaves the
 * window.
 */
public interface AdListener {
    void onAdLoaded(NativeAdLoader2 ad);

    void onAdFailed(NativeAdLoader2 ad, AdError error);

    default void onConnected(NativeAdLoader2 ad) {
    }

    default void onDisconnected(NativeAdLoader2 ad) {
    }
}
