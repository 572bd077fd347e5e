package unnamed;

public class PublishersSection extends TitledItem {

    public PublishersSection(FeedManager feedManager, ArticleGroup group, String id,
            CarouselSection carousel, String title, int batchSize) {
        super(feedManager, group, id, carousel, title, batchSize);
    }
}
