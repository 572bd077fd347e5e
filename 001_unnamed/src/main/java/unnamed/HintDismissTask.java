package unnamed;

import com.opera.android.hints.Hint;

public class HintDismissTask implements Runnable {
    public final OverlayHint owner;

    public HintDismissTask(OverlayHint overlayHint) {
        this.owner = overlayHint;
    }

    @Override
    public void run() {
        // Acts only if this is still the current hide task; a replaced or cancelled task does
        // nothing. The hint, on screen for a second, counts as shown and stops being pending.
        if (this.owner.hideRunnable == this) {
            this.owner.hideRunnable = null;
            this.owner.setActive(false);
            EventBus.post(new Hint.HintShownEvent(this.owner));
        }
    }
}
