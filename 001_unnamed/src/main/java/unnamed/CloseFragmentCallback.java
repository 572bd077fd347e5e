package unnamed;

/**
 * Builds the view PublisherDetailFragment shows for one load state of its list.
 */
public class CloseFragmentCallback implements DelegateProvider {
    public final PublisherDetailFragment fragment;

    public CloseFragmentCallback(PublisherDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public NewsFeedView get() {
        // No status card for this state is named by the callers: it adds no item.
        return new EmptyLoadAdapter();
    }
}
