package unnamed;

/**
 * The state of the feed source a tracker follows.
 */
public class FeedSourceState {
}
