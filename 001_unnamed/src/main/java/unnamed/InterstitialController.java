package unnamed;

/**
 * Whether an interstitial may be shown now.
 */
public interface InterstitialController {
    AdAvailability getAvailability();
}
