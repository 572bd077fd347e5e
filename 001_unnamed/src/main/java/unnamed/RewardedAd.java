package unnamed;

/**
 * Stands in for the Google Mobile Ads rewarded video ad as the SDK hands it out.
 */
public interface RewardedAd {
}
