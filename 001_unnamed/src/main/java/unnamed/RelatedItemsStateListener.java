package unnamed;

import com.opera.mini.nativc.R;

/**
 * A LoadStateListener that will display 'Related Items' item
 * depending on the load state of the loader
 */
public class RelatedItemsStateListener implements NewsFeedView.LoadStateListener {

    public final MorePublishersAdapter view;
    public final NewsFeedView loader;

    public RelatedItemsStateListener(VideoPresenter presenter, MorePublishersAdapter view, NewsFeedView loader) {
        this.view = view;
        this.loader = loader;
    }

    @Override
    public void onLoadStateChanged(NewsFeedView.LoadState loadState) {
        if (loadState == NewsFeedView.LoadState.LOADED) {
            view.addMoreItem(R.string.video_related_items);
        } else if (loader.getLoadState() != NewsFeedView.LoadState.LOADED) {
            view.removeMoreItem();
        }
    }
}
