package unnamed;

import java.util.List;

/**
 * Takes the answer of a pager's older-direction load: the articles not shown yet are appended,
 * and the position moves one page on while the server has more.
 */
public class OlderLoadListener implements ArticleFeed.Listener {
    public final RecsysFeedPager pager;

    public OlderLoadListener(RecsysFeedPager pager) {
        this.pager = pager;
    }

    @Override
    public void onFailure(ArticleFeed feed) {
        pager.olderLoad = null;
        if (pager.listener != null) {
            pager.listener.onStateChanged(false, false);
        }
    }

    @Override
    public void onArticles(ArticleFeed feed, List<FeedItem> items, int startedAt, boolean hasMore) {
        pager.olderLoad = null;
        if (pager.listener == null) {
            return;
        }
        // This load was requested with the newer-direction index and start time.
        RecsysPosition position = pager.position;
        if (position.towardsNewerStartedAt == 0) {
            position.towardsNewerStartedAt = startedAt;
        }
        if (hasMore) {
            position.towardsNewerPageIndex += 1;
        }
        RecsysPosition.saveState(position, pager.request);
        pager.listener.onArticlesLoaded(RecsysFeedPager.withoutLoaded(pager, items));
        pager.listener.onStateChanged(hasMore, true);
    }
}
