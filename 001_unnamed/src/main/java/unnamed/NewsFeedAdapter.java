package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public class NewsFeedAdapter extends NewsFeedHolderFactory {

    public NewsFeedAdapter(ViewBinding.ClickHandler handler, AspectVideoViewHolder.VideoAttachListener listener) {
        super(handler, listener);
    }

    @Override
    public ViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FeedbackItem.FLAG_FIRST) {
            View view = BuilderUtil.inflateLayout(parent, R.layout.for_you_news_feed_normal_item, parent, false);
            return new NegativeFeedbackHolder(view, actionHandler);
        }
        if (viewType == LocalNewsSection.VIEW_TYPE || viewType == HotTopicSection.VIEW_TYPE
                || viewType == ArticleGroupSection.VIEW_TYPE || viewType == VideoSlidesSection.VIEW_TYPE
                || viewType == TitledItem.typeId) {
            View view = BuilderUtil.inflateLayout(parent, R.layout.news_feed_carousel_items_view, parent, false);
            return new NewsFeedCarouselViewHolder(view, parent);
        }
        if (viewType == FeedPlaceholderItem.TYPE_ID) {
            return new SubscriptionViewHolder(BuilderUtil.inflateLayout(parent, R.layout.local_news_city_card, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

}
