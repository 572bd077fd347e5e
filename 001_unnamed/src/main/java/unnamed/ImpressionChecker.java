package unnamed;

/**
 * Decides whether an event of an ad SDK ad may be reported: type 1 for impressions, 2 for clicks
 * and 4 for the other events.
 */
public interface ImpressionChecker {
    boolean check(AdxNativeAd ad, int type);
}
