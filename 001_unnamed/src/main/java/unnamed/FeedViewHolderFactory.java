/*
 * Turns a view type into an inflated layout and its view holder. Each of the three known types
 * gets its own layout, inflated under the parent without attaching it, and every other type yields
 * null.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public class FeedViewHolderFactory implements ViewHolderFactory {
    @Override
    public SectionItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TextItem.TYPE_TEXT) {
            View itemView = BuilderUtil.inflateLayout(parent, R.layout.header_bar, parent, false);
            return new HeaderBarViewHolder(itemView);
        } else if (viewType == CarouselCompositePublisherItem.VIEW_TYPE) {
            View itemView = BuilderUtil.inflateLayout(parent, R.layout.news_feed_carousel_items_view, parent, false);
            return new NewsFeedCarouselViewHolder(itemView, parent);
        } else if (viewType == RecyclerItem.viewType) {
            View itemView = BuilderUtil.inflateLayout(parent, R.layout.composite_video_publisher_group_refresh_bar, parent, false);
            return new RotatingIconViewHolder(itemView);
        } else {
            // An unknown view type returns null instead of throwing, so a caller has to handle a
            // missing holder.
            return null;
        }
    }
}
