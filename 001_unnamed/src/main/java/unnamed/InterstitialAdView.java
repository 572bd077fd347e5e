package unnamed;

/**
 * The full-screen view of one interstitial ad.
 */
public interface InterstitialAdView {
}
