package unnamed;

/**
 * Shows an interstitial ad over the current page; show answers whether the ad was shown.
 */
public interface ThemeChangeNotifier {

    /**
     * Builds the view of an interstitial ad, or null when the ad cannot be one.
     */
    interface ViewFactory {
        InterstitialAdView createAdView(AdData ad, AdRequestFactory request, AdOpportunityListener listener);
    }

    boolean show(AdData ad, AdOpportunityListener callback);
}
