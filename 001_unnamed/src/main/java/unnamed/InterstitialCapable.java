package unnamed;

/**
 * An ad that can also be shown as an interstitial of the given size.
 */
public interface InterstitialCapable {
    InterstitialAdView createInterstitial(AdRequestTarget size, AdOpportunityListener listener,
                                          AdRequestFactory request, AdContext context);
}
