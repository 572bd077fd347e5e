package unnamed;

/**
 * Builds the view PublisherDetailFragment shows below its loaded list.
 */
public class ItemsCallback implements DelegateProvider {
    public final PublisherDetailFragment fragment;
    public final VideoListController controller;

    public ItemsCallback(PublisherDetailFragment fragment, VideoListController controller) {
        this.fragment = fragment;
        this.controller = controller;
    }

    @Override
    public NewsFeedView get() {
        // No card for a loaded list is named by the callers: it adds no item.
        return new EmptyLoadAdapter();
    }
}
