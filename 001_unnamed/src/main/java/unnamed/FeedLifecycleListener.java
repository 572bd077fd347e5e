package unnamed;

/**
 * Hears the lifecycle of a feed.
 */
public interface FeedLifecycleListener extends TabsPresenter {
}
