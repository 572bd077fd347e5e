/*
 * Visibility callback that moves a feed adapter to the LOADED state; on hide it first appends any
 * items its source holds.
 */
package unnamed;

import java.util.List;

public class NewsLoadListener implements VisibilityCallback
{

    public final TheaterFeedAdapter owner;

    public NewsLoadListener(TheaterFeedAdapter owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onShow()
    {
        owner.setState(NewsFeedView.LoadState.LOADED);
    }

    @Override
    public void onHide()
    {
        List<Article> items = owner.source.getItems();
        // Null or empty lists are skipped, so addItems only receives content. The state becomes
        // LOADED either way.
        if (items != null && !items.isEmpty())
        {
            owner.addItems(items);
        }
        owner.setState(NewsFeedView.LoadState.LOADED);
    }
}
