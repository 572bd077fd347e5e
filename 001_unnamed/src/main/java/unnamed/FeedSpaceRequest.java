package unnamed;

/**
 * The premium space at the top of the feed, feedOffset items down.
 */
public class FeedSpaceRequest extends AdRequestBase {
    public final int feedOffset;

    public FeedSpaceRequest(AdRequestTarget slotStyle, boolean fillInView, int feedOffset) {
        super(AdPlacement.PREMIUM, slotStyle, fillInView);
        this.feedOffset = feedOffset;
    }
}
