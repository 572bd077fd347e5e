/*
 * Binds a carousel item as a VideoCardModel. On click it clears the category on that model's
 * adapter and posts a navigation event to the top_news category of the news feed.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.opera.android.startpage.events.NewsCategoryNavigationOperation;
import com.opera.mini.nativc.R;

public class NewsCategoryViewHolder extends NewsFeedCarouselViewHolder {

    public VideoCardModel pendingItem;

    public NewsCategoryViewHolder(View view, ViewGroup recyclerView) {
        super(view, recyclerView);
    }

    @Override
    public void onBind(ListItem item) {
        super.onBind(item);

        pendingItem = (VideoCardModel) item;
    }

    @Override
    public void onClick(View view) {
        // pendingItem is null until the first bind, so a click before then only posts the event.
        if (pendingItem != null) pendingItem.adapter.category = null;
        EventBus.post(new NewsCategoryNavigationOperation(FeedMode.NewsFeed, "top_news", false));
    }

    @Override
    public ViewGroup getCarouselView() {
        return carouselView.findViewById(R.id.container);
    }
}
