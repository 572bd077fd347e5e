package unnamed;

/**
 * A video of the video theater list: a news video item shown full size, played on a tap with the
 * theater's player.
 */
public class TheaterVideoItem extends NewsVideoItem {

    public TheaterVideoItem(TheaterFeedAdapter adapter, FeedManager feed, VideoArticle article, TheaterHost host,
            VideoFragmentController player, ScrollListener scrollListener, ListItem.ParentListener parentListener,
            FeedPage placement, boolean childrenRendered) {
        super(feed, article, host, player, null, parentListener, placement, childrenRendered);
    }

    @Override
    public int getViewType() {
        return FULL_VIDEO_VIEW_TYPE;
    }
}
