/*
 * A video feed for one publisher's detail page. Pages are loaded through the feed manager's video
 * loader, and each load passes the number of item batches already added. The nested factory builds
 * a small video card for every video item type.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

import java.util.List;

public class VideoPublisherDetailFeed extends BaseFeed {

    public static class VideoCardFactory implements ViewHolderFactory {

        @Override
        public SectionItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
            View view;
            // VIDEO_CARD and VIDEO_CARD_SMALL produce identical holders from the small layout.
            // VIDEO_CARD_ALT uses the same layout but sets the seventh constructor flag. Any other
            // type returns null.
            if (viewType == FeedItemTypes.VIDEO_CARD || viewType == FeedItemTypes.VIDEO_CARD_SMALL) {
                view = ViewUtils.inflateLayout(parent, R.layout.news_feed_video_item_small, parent, false);
                return new VideoCardViewHolder(view,null,null,null,false,false,false,false,false);
            } else if (viewType == FeedItemTypes.VIDEO_CARD_ALT) {
                view = ViewUtils.inflateLayout(parent, R.layout.news_feed_video_item_small, parent, false);
                return new VideoCardViewHolder(view, null, null, null, false, false, true, false, false);
            } else {
                return null;
            }
        }
    }

    public final Publisher publisher;
    /**
     * Counts the calls to onItemsAdded and is sent with each request. The first loadMore sends 0,
     * and after one batch has arrived the next sends 1.
     */
    public int loadCount;

    public VideoPublisherDetailFeed(Publisher publisher, FeedManager feedManager, PagePopulator pagePopulator, AuthHelper authHelper) {
        super(new VideoCardFactory(), feedManager, pagePopulator, authHelper, FeedPageType.VIDEO_PUBLISHER_DETAIL_PAGE);
        this.publisher = publisher;
    }

    @Override
    public void onItemsAdded(List<FeedItem> items) {
        super.onItemsAdded(items);
        // The count rises only after the superclass has taken the items.
        ++loadCount;
    }

    @Override
    public void loadMore(OnResultCallback<Boolean> callback) {
        FeedManager feedManager = this.feedManager;
        String publisherId = publisher.id;
        int loadCount = this.loadCount;
        BaseFeed.LoadCallback loadCallback = new BaseFeed.LoadCallback(callback);
        VideoFeedLoader loader = feedManager.videoFeedLoader;
        FeedSource source = loader.sourceHolder.source;
        // Nothing is requested until a feed source is available
        if (source != null) {
            loader.requestFactory.createPublisherVideosRequest(publisherId, loadCount, source)
                    .execute(new PublisherVideosCallback(loader, loadCallback));
        } else {
            callback.onResult(false);
        }
    }

}
