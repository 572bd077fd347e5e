/*
 * Shows its owner once more than 33 percent of an item is visible and hides it at 0.
 */
package unnamed;

public class ThresholdListener implements ItemVisibilityTracker.PercentCallback {

    public final ThresholdOwner owner;

    public ThresholdListener(ThresholdOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onPercentChanged(ListItem item, int i) {
        // Values from 1 to 33 change nothing, so a partly visible item does not flicker between
        // states.
        if (i > 33) {
            ThresholdOwner owner = this.owner;
            if (!owner.shown) {
                owner.onShow();
                owner.shown = true;
                return;
            }
        }
        if (i <= 0) {
            ThresholdOwner owner = this.owner;
            if (owner.shown) {
                owner.onHide();
                owner.shown = false;
            }
        }
    }
}
