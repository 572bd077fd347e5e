package unnamed;

/**
 * Feed card that shows the two videos of a "double_videos" group side by side.
 */
public class DoubleVideoItem extends FeedListItem {
    public static final int TYPE_ID = AppUtils2.nextRequestId();

    public final FeedManager feed;
    public final ArticleGroup group;
    public final TabModeSource session;
    public final VideoFragmentController videoController;
    public final FeedPage page;

    public DoubleVideoItem(FeedManager feed, ArticleGroup group, TabModeSource session,
                           VideoFragmentController videoController,
                           ListItem.ParentListener parentListener, FeedPage page) {
        super(false);
        this.feed = feed;
        this.group = group;
        this.session = session;
        this.videoController = videoController;
        this.page = page;
        this.listener = parentListener;
    }

    @Override
    public int getViewType() {
        return TYPE_ID;
    }

    @Override
    public int getItemCount() {
        return TYPE_ID;
    }
}
