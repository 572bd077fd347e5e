package unnamed;

/**
 * A video of the video theater list, shown full size with the theater's player.
 */
public class TheaterVideoItem extends VideoItem {
    public final TheaterFeedAdapter adapter;
    public final FeedManager feed;
    public final TheaterHost host;
    public final VideoFragmentController player;
    public final ScrollListener scrollListener;
    public final FeedPage placement;

    public TheaterVideoItem(TheaterFeedAdapter adapter, FeedManager feed, VideoArticle article, TheaterHost host,
            VideoFragmentController player, ScrollListener scrollListener, ListItem.ParentListener parentListener,
            FeedPage placement, boolean sponsored) {
        super(article, sponsored);
        this.adapter = adapter;
        this.feed = feed;
        this.host = host;
        this.player = player;
        this.scrollListener = scrollListener;
        this.listener = parentListener;
        this.placement = placement;
    }

    @Override
    public int getViewType() {
        return FULL_VIDEO_VIEW_TYPE;
    }
}
