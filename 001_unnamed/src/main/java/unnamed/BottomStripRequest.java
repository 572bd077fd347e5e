package unnamed;

/**
 * The ad space at the bottom of a reader-mode page.
 */
public class BottomStripRequest extends AdRequestBase {

    public BottomStripRequest(AdRequestTarget slotStyle, boolean fillInView) {
        super(AdPlacement.READER_MODE_BOTTOM, slotStyle, fillInView);
    }
}
