/*
 * Feed item for a media entry. Its thumbnail is built from the entry's first URI. A click reports
 * the entry to the feed manager, then posts an operation that opens a MediaDetailsFragment for it.
 */
package unnamed;

import com.opera.android.ShowFragmentOperation;

public class ShowFragmentPresenter extends FeedbackItem {
    public static final int TYPE_ID = AppUtils2.nextRequestId();
    public final MediaEntry model;

    public ShowFragmentPresenter(FeedManager feed, MediaEntry combinedItem, TabModeSource favorites, ListItem.ParentListener parentListener) {
        super(TYPE_ID, feed, combinedItem, favorites, parentListener, null);
        this.model = combinedItem;
    }

    @Override
    public String getThumbnailUrl(int width, int height) {
        return formatItem(0, width, height);
    }

    /**
     * Gets the URL for an image for the feed-item.
     *
     */
    public String formatItem(int position, int width, int height) {
        // The larger side is used for both sides, so a 300 by 200 request asks for a 300 by 300
        // image.
        int max = Math.max(width, height);
        // position must be a valid index into model.uris; the thumbnail uses index 0.
        return manager.getThumbnailUrl(model.uris.get(position), max, max);
    }

    /**
     * Opens a page showing this item.
     */
    @Override
    public void onClicked() {
        // The manager is told about the click before the detail page is posted.
        manager.onArticleClicked(model);

        MediaDetailsFragment srcPage = new MediaDetailsFragment();
        srcPage.entry = model;
        EventBus.post(ShowFragmentOperation.builderFor(srcPage).build());
    }
}
