package unnamed;

/**
 * Whether ads are on; AdsManager3 has none and answers null.
 */
public interface AdPolicy {
    boolean isEnabled();
}
