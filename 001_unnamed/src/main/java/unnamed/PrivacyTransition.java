package unnamed;

/**
 * The favorites pager's listener on its drag callback.
 */
public class PrivacyTransition implements DragCallback.DragCallbackListener {
    public final GridPagerHolder holder;

    public PrivacyTransition(GridPagerHolder holder) {
        this.holder = holder;
    }
}
