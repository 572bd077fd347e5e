package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a start page category's presenter binds its items with: the page, the view pool its
 * category shares, the category id, and the feed controller now showing it.
 */
public class FeedItemBinder {
    public final FeedPageHost host;
    public final RecyclerView.RecycledViewPool pool;
    public final String categoryId;
    public NewsFeedController feed;

    public FeedItemBinder(FeedPageHost host, RecyclerView.RecycledViewPool pool, String categoryId) {
        this.host = host;
        this.pool = pool;
        this.categoryId = categoryId;
    }
}
