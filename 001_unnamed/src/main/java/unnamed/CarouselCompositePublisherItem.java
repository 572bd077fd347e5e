package unnamed;

/**
 * A row that shows one publisher's follow header and its videos as a carousel.
 */
public class CarouselCompositePublisherItem extends SectionItem {
    public static final int VIEW_TYPE = AppUtils2.nextRequestId();

    public final PublisherFeedItem publisherItem;

    public CarouselCompositePublisherItem(FeedManager feed, PublisherFeedItem publisherItem, CarouselSection carousel, int position) {
        super(feed, publisherItem, publisherItem.publisher.publisherName, carousel, position);
        this.publisherItem = publisherItem;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
