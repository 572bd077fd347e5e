package unnamed;

/**
 * A load-more listener that is told when more items have arrived.
 */
public interface LoadMoreHandler extends LoadMore.Listener {
    void onItemsLoaded();
}
