package unnamed;

/**
 * Why the trending suggestions changed, told in a TrendingEvent.
 */
public enum TrendingStatus {
    NO_RESULTS
}
