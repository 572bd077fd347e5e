package unnamed;

/**
 * A listener of a sliding toolbar: its callback gets the toolbar's offset plus baseOffset.
 */
public class OffsetSubscription implements ToolbarOffsetProvider.Listener {

    public final ToolbarOffsetProvider.OffsetCallback callback;
    public final int baseOffset;

    public OffsetSubscription(ToolbarOffsetProvider.OffsetCallback callback, int baseOffset) {
        this.callback = callback;
        this.baseOffset = baseOffset;
    }
}
