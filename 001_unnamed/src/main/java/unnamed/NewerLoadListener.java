package unnamed;

import java.util.List;

/**
 * Takes the answer of a pager's newer-direction load: the articles not shown yet are added in
 * front, and the position moves one page on while the server has more.
 */
public class NewerLoadListener implements ArticleFeed.Listener {
    public final RecsysFeedPager pager;

    public NewerLoadListener(RecsysFeedPager pager) {
        this.pager = pager;
    }

    @Override
    public void onFailure(ArticleFeed feed) {
        pager.newerLoad = null;
        if (pager.listener != null) {
            pager.listener.onStateChanged(false, false);
        }
    }

    @Override
    public void onArticles(ArticleFeed feed, List<FeedItem> items, int startedAt, boolean hasMore) {
        pager.newerLoad = null;
        if (pager.listener == null) {
            return;
        }
        // This load was requested with the older-direction index and start time.
        RecsysPosition position = pager.position;
        if (position.towardsOlderStartedAt == 0) {
            position.towardsOlderStartedAt = startedAt;
        }
        if (hasMore) {
            position.towardsOlderPageIndex += 1;
        }
        RecsysPosition.saveState(position, pager.request);
        pager.listener.onArticlesAdded(RecsysFeedPager.withoutLoaded(pager, items));
        pager.listener.onStateChanged(hasMore, true);
    }
}
