/*
 * An enum with a single constant naming one feed offset kind.
 */
package unnamed;

public enum FeedOffset {
    PREMIUM_FEED_OFFSET
}
