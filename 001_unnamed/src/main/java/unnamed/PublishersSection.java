package unnamed;

public class PublishersSection extends TitledItem {

    public static final int VIEW_TYPE = AppUtils2.nextRequestId();

    public PublishersSection(FeedManager feedManager, ArticleGroup group, String id,
            CarouselSection carousel, String title, int batchSize) {
        super(feedManager, group, id, carousel, title, batchSize);
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
