package unnamed;

public class TopNewsGroupSection extends TitledItem {

    public TopNewsGroupSection(FeedManager feedManager, ArticleGroup group, String id,
            CarouselSection carousel, String title, int batchSize) {
        super(feedManager, group, id, carousel, title, batchSize);
    }
}
