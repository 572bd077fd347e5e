package unnamed;

/**
 * A feed row that shows one video article, in one of three sizes.
 */
public abstract class VideoItem extends FeedListItem {
    public static final int FULL_VIDEO_VIEW_TYPE = AppUtils2.nextRequestId();
    public static final int CARD_VIDEO_VIEW_TYPE = AppUtils2.nextRequestId();
    public static final int SMALL_VIDEO_VIEW_TYPE = AppUtils2.nextRequestId();

    public final VideoArticle article;

    public VideoItem(VideoArticle article, boolean sponsored) {
        super(sponsored);
        this.article = article;
    }

    public PublisherInfo getPublisher() {
        return article.publisher;
    }

    /**
     * Null for a video without a publisher.
     */
    public String getPublisherId() {
        PublisherInfo publisher = getPublisher();
        return publisher == null ? null : publisher.publisherId;
    }
}
