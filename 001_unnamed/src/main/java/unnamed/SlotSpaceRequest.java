package unnamed;

/**
 * A scrolling feed space whose ad slots are placed at regular distances: the first at
 * firstItemAt, then every spacing items.
 */
public class SlotSpaceRequest extends AdRequestBase {
    public final int spacing;
    public final int firstItemAt;
    public final ScrollSpeedControl scrollLimit;
    public final boolean insertInAdvance;

    public SlotSpaceRequest(AdPlacement space, int spacing, int firstItemAt, AdRequestTarget slotStyle,
                            ScrollSpeedControl scrollLimit, boolean fillInView, boolean insertInAdvance) {
        super(space, slotStyle, fillInView);
        this.spacing = spacing;
        this.firstItemAt = firstItemAt;
        this.scrollLimit = scrollLimit;
        this.insertInAdvance = insertInAdvance;
    }
}
