/*
 * Builds the view holder for a feed item's view type by inflating the matching layout and wrapping
 * it in the holder class that type needs. Types are tested one after another, so the first
 * matching constant wins; an unknown type yields null and one listed type is rejected with an
 * exception. Only the video attach listener is kept, and it is passed just to clip holders.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public class NewsFeedViewHolderFactory implements ViewHolderFactory {

    public final AspectVideoViewHolder.VideoAttachListener itemListener;

    public NewsFeedViewHolderFactory(ViewBinding.ClickHandler clickHandler,
                                     AspectVideoViewHolder.VideoAttachListener videoAttachListener) {
        itemListener = videoAttachListener;
    }

    @Override
    public SectionItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // The two carousel card types use different layouts and themes, applied through
        // inflateWithTheme rather than a plain inflate.
        if (viewType == FeedbackItem.FLAG_FIRST) {
            View v = AppViewUtils.inflateWithTheme(parent, R.layout.news_feed_top_news_item,
                    R.style.CarouselCard);
            return new SizedViewHolder(v, false);
        } else if (viewType == FeedbackItem.FLAG_SECOND) {
            View v = AppViewUtils.inflateWithTheme(parent, R.layout.news_carousel_item,
                    R.style.CarouselRelatedCard);
            return new SizedViewHolder(v, true);
        } else if (viewType == ShowFragmentPresenter.TYPE_ID) {
            // This type is named but cannot be built here; asking for it throws instead of
            // returning null.
            throw new UnsupportedOperationException();
        } else if (viewType == PublisherFollowItem.PUBLISHERS_CAROUSEL_FEED_TYPE) {
            View v = BuilderUtil.inflateLayout(parent, R.layout.publisher_carousel_item, parent, false);
            return new PublisherViewHolder(v);
        } else if (viewType == PublisherFollowItem.PUBLISHERS_CAROUSEL_MORE_RELATED_TYPE) {
            View v = BuilderUtil.inflateLayout(parent, R.layout.publisher_carousel_item, parent, false);
            return new PublisherViewHolder(v);
        } else if (viewType == PublisherFollowItem.PUBLISHERS_CAROUSEL_MORE_RELATED_THEATER_TYPE) {
            View v = BuilderUtil.inflateLayout(parent, R.layout.publisher_carousel_item, parent, false);
            return new PublisherCarouselViewHolder(v);
        } else if (viewType == NewsVideoItem.PORTRAIT_FULLSCREEN) {
            // The portrait and landscape fullscreen types share one layout and differ only in the
            // third boolean passed to NewsVideoViewHolder.
            View v = BuilderUtil.inflateLayout(parent, R.layout.news_feed_video_child_item, parent, false);
            return new NewsVideoViewHolder(v, true, false, false, true, true);
        } else if (viewType == NewsVideoItem.LANDSCAPE_FULLSCREEN) {
            View v = BuilderUtil.inflateLayout(parent, R.layout.news_feed_video_child_item, parent, false);
            return new NewsVideoViewHolder(v, true, false, true, true, true);
        } else if (viewType == ClipItem.CLIP_TYPE_A || viewType == ClipItem.CLIP_TYPE_B) {
            View v = BuilderUtil.inflateLayout(parent, R.layout.feed_news_clip_holder_slide_post, parent, false);
            return new ClipViewHolder(v, itemListener);
        } else {
            // Callers must handle null for any view type not listed above.
            return null;
        }
    }

}
