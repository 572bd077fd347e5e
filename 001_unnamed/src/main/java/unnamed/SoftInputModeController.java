/*
 * Switches a window's soft input mode among three settings, either at once or after a delay on the
 * main thread. setMode decides whether to apply now, post a PendingModeChange, or do nothing, and
 * at most one change is held in pendingTask. applyMode writes the window flags and records the
 * mode, so window must be set before any change takes effect.
 */
package unnamed;

import android.view.Window;
import android.view.WindowManager;

public class SoftInputModeController {
    public class PendingModeChange implements Runnable {
        public final SoftInputMode mode;

        public PendingModeChange(SoftInputMode mode) {
            super();
            this.mode = mode;
        }

        /**
         * pendingTask is cleared before applying, so a setMode call made afterwards sees no
         * pending change.
         */
        @Override
        public void run() {
            SoftInputModeController.this.cancelPending();
            SoftInputModeController.this.applyMode(this.mode);
        }
    }

    public enum SoftInputMode {
        ADJUST_RESIZE,
        ADJUST_NOTHING,
        ADJUST_PAN;

    }

    /**
     * The last mode applied to a window. It starts as ADJUST_RESIZE without any flag being
     * written.
     */
    public SoftInputMode mode;
    public PendingModeChange pendingTask;
    public Window window;

    public SoftInputModeController() {
        this.mode = SoftInputMode.ADJUST_RESIZE;
    }

    public final void cancelPending() {
        PendingModeChange task = this.pendingTask;
        MainThreadUtils.mainHandler.removeCallbacks(task);
        this.pendingTask = null;
    }

    /**
     * Requests ADJUST_NOTHING with no delay.
     */
    public void reset() {
        this.setMode(SoftInputMode.ADJUST_NOTHING, 0);
    }

    /**
     * A null window leaves the mode unchanged.
     */
    public final void applyMode(SoftInputMode newMode) {
        Window target = this.window;
        if (target == null) {
            return;
        }

        if (newMode == SoftInputMode.ADJUST_RESIZE) {
            target.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else if (newMode == SoftInputMode.ADJUST_PAN) {
            // Pan and nothing also ask for the keyboard to be visible; resize sets only the adjust
            // flag.
            target.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else if (newMode == SoftInputMode.ADJUST_NOTHING) {
            target.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        this.mode = newMode;
    }

    public final void setMode(SoftInputMode newMode, long delay) {
        PendingModeChange task = this.pendingTask;
        if (task != null) {
            // When the same mode is pending, a zero delay runs it now, and a positive delay
            // cancels it and posts it again, restarting the wait. Example: setMode(ADJUST_PAN,
            // 300) followed by setMode(ADJUST_PAN, 0) applies pan at once.
            if (task.mode == newMode) {
                if (delay == 0) {
                    task.run();
                    return;
                }

                this.cancelPending();
            } else {
                // A different pending mode is dropped. If the current mode already matches,
                // nothing more happens; otherwise a new change is posted with the given delay,
                // even when that delay is 0.
                this.cancelPending();
                if (this.mode == newMode) {
                    return;
                }
            }
        } else if (this.mode == newMode) {
            return;
        } else if (delay == 0) {
            this.applyMode(newMode);
            return;
        }

        this.pendingTask = new PendingModeChange(newMode);
        MainThreadUtils.postDelayed(this.pendingTask, delay);
    }
}
