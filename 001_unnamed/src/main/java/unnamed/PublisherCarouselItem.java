package unnamed;

/**
 * A row that shows, as a carousel, the publishers related to one publisher of the list.
 */
public class PublisherCarouselItem extends SectionItem {
    public static final int CAROUSEL_VIEW_TYPE = AppUtils2.nextRequestId();

    public final FeedManager feed;
    public final String publisherName;
    public final CarouselSection carousel;
    public final String originId;
    public final int contentHash;

    public PublisherCarouselItem(FeedManager feed, ListItem.ParentListener parentListener, String publisherName,
            CarouselSection carousel, String originId, int contentHash) {
        super(null, null, publisherName, carousel, 0);
        this.feed = feed;
        this.listener = parentListener;
        this.publisherName = publisherName;
        this.carousel = carousel;
        this.originId = originId;
        this.contentHash = contentHash;
    }

    /**
     * The same publisher with the same related items gives the same key.
     */
    public String getCarouselKey() {
        return originId + "_" + contentHash;
    }

    @Override
    public int getViewType() {
        return CAROUSEL_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return CAROUSEL_VIEW_TYPE;
    }
}
