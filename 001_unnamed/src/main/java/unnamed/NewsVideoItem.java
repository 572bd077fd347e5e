package unnamed;

/**
 * A news feed row that plays one video article; a portrait video gets the portrait card.
 */
public class NewsVideoItem extends FeedbackItem {
    public static final int PORTRAIT_FULLSCREEN = AppUtils2.nextRequestId();
    public static final int LANDSCAPE_FULLSCREEN = AppUtils2.nextRequestId();

    public final VideoArticle videoArticle;
    public final VideoFragmentController videoController;
    public final AutoPlayController autoPlayController;
    public final FeedPage page;
    public final boolean childrenRendered;

    public NewsVideoItem(FeedManager feedManager, VideoArticle videoArticle, TabModeSource session,
                         VideoFragmentController videoController, AutoPlayController autoPlayController,
                         ListItem.ParentListener listener, FeedPage page, boolean childrenRendered) {
        super(videoArticle.height > videoArticle.width ? PORTRAIT_FULLSCREEN : LANDSCAPE_FULLSCREEN,
                feedManager, videoArticle, session, listener, null);
        this.videoArticle = videoArticle;
        this.videoController = videoController;
        this.autoPlayController = autoPlayController;
        this.page = page;
        this.childrenRendered = childrenRendered;
    }
}
