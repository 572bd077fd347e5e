package unnamed;

/**
 * Loading more items at the end of a feed.
 */
public interface LoadMore {
    interface Listener {
    }
}
