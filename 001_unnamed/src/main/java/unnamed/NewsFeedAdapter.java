/*
 * Chooses a view holder for each news-feed view type. For each group of types it inflates one
 * layout and builds the matching holder, and any type not matched falls through to the parent
 * factory. The checks run in order, so if two constants have the same value the earlier branch
 * wins.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public class NewsFeedAdapter extends NewsFeedHolderFactory {

    public NewsFeedAdapter(ViewBinding.ClickHandler handler, AspectVideoViewHolder.VideoAttachListener listener) {
        super(handler, listener);
    }

    @Override
    public SectionItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both feedback flags and WorkerScheduler.threadCount map to the normal item layout with a
        // negative-feedback holder.
        if (viewType == FeedbackItem.FLAG_FIRST || viewType == FeedbackItem.FLAG_SECOND
                || viewType == WorkerScheduler.threadCount) {
            View view = BuilderUtil.inflateLayout(parent, R.layout.for_you_news_feed_normal_item, parent, false);
            return new NegativeFeedbackHolder(view, actionHandler);
        }
        // Six carousel section types share one carousel layout; their holder also gets the parent
        // to lay out its children.
        if (viewType == LocalNewsSection.VIEW_TYPE || viewType == HotTopicSection.VIEW_TYPE
                || viewType == ArticleGroupSection.VIEW_TYPE || viewType == VideoSlidesSection.VIEW_TYPE
                || viewType == TitledItem.typeId || viewType == UrlDataTask.VIEW_TYPE2) {
            View view = BuilderUtil.inflateLayout(parent, R.layout.news_feed_carousel_items_view, parent, false);
            return new NewsFeedCarouselViewHolder(view, parent);
        }
        if (viewType == NewsVideoItem.PORTRAIT_FULLSCREEN || viewType == NewsVideoItem.LANDSCAPE_FULLSCREEN) {
            View view = BuilderUtil.inflateLayout(parent, R.layout.news_feed_video_child_item, parent, false);
            // Both fullscreen video types use the video child layout with no extra listeners and
            // fixed flags.
            return new NewsVideoViewHolder(view, null, null, actionHandler, true, false, true, true);
        }
        if (viewType == ShowFragmentPresenter.TYPE_ID) {
            View view = BuilderUtil.inflateLayout(parent, R.layout.news_feed_gallery_item, parent, false);
            // The gallery type is the only one here that gets the action handler along with a
            // gallery layout.
            return new NewsGalleryViewHolder(view, actionHandler);
        }
        if (viewType == PublisherFollowItem.PUBLISHERS_CAROUSEL_FEED_TYPE) {
            View view = BuilderUtil.inflateLayout(parent, R.layout.publisher_carousel_item, parent, false);
            return new PublisherViewHolder(view);
        }
        if (viewType == FeedPlaceholderItem.TYPE_ID) {
            // The placeholder type uses the local-news city card layout with a
            // SubscriptionViewHolder.
            return new SubscriptionViewHolder(BuilderUtil.inflateLayout(parent, R.layout.local_news_city_card, parent, false));
        }
        // Types not listed above, including any new ones, are handled by the parent factory.
        return super.onCreateViewHolder(parent, viewType);
    }

}
