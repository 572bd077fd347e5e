package unnamed;

/**
 * Makes the adapters of a start page tab's feed.
 */
public class FeedAdapterFactory {
}
