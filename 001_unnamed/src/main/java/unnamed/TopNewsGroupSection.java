package unnamed;

public class TopNewsGroupSection extends TitledItem {

    public static final int VIEW_TYPE = AppUtils2.nextRequestId();

    public TopNewsGroupSection(FeedManager feedManager, ArticleGroup group, String id,
            CarouselSection carousel, String title, int batchSize) {
        super(feedManager, group, id, carousel, title, batchSize);
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
