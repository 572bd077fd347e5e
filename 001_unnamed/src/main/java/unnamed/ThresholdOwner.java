package unnamed;

/**
 * Something shown once its item is mostly in view and hidden once the item leaves it; shown
 * remembers which of the two happened last.
 */
public abstract class ThresholdOwner {
    public boolean shown;

    public abstract void onShow();

    public abstract void onHide();
}
