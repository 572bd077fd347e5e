package unnamed;

/**
 * Whether ads are on; FullAdsManager has none and answers null.
 */
public interface AdPolicy {
    boolean isEnabled();
}
