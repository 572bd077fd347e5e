package unnamed;

import java.util.List;

/**
 * A feed handed back by the ads controller: the feed's own items, with the ads its section places
 * among them (none until the section has an ad ready).
 */
public class FeedAdAdapter implements FeedItemList {
    public final FeedItemList feed;
    public final FeedAdPullListener listener;
    public final StripTracker stripTracker;
    public final CardListLoader section;

    public FeedAdAdapter(FeedItemList feed, FeedAdPullListener listener, StripTracker stripTracker,
                         CardListLoader section) {
        this.feed = feed;
        this.listener = listener;
        this.stripTracker = stripTracker;
        this.section = section;
        listener.adapter = this;
    }

    @Override
    public List<ListItem> getItems() {
        return feed.getItems();
    }
}
