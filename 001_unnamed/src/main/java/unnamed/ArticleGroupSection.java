package unnamed;

public class ArticleGroupSection extends SectionItem {

    public static final int VIEW_TYPE = AppUtils2.nextRequestId();

    public final ArticleGroup group;

    public ArticleGroupSection(FeedManager feedManager, ArticleGroup group, CarouselSection carousel,
            int batchSize) {
        super(feedManager, group, group.headline, carousel, batchSize);
        this.group = group;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
