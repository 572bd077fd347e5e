package unnamed;

/**
 * The "related to" carousel placed below a feedback item; relatedKey ties it to that item so both
 * leave the feed together.
 */
public class FeedbackWrapper extends TitledItem {

    public static final int VIEW_TYPE = AppUtils2.nextRequestId();

    public final String relatedKey;

    public FeedbackWrapper(FeedManager feedManager, String title, CarouselSection carousel,
            int batchSize, String relatedKey) {
        super(feedManager, null, relatedKey, carousel, title, batchSize);
        this.relatedKey = relatedKey;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
