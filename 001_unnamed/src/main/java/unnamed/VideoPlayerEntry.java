package unnamed;

import android.view.View;

/**
 * One player of the video theater and whether its controls are shown.
 */
public class VideoPlayerEntry {
    public final View controls;
    public boolean controlsShown;

    public final Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            controls.setVisibility(View.GONE);
            controlsShown = false;
        }
    };

    public VideoPlayerEntry(View controls) {
        this.controls = controls;
    }

    /** The player that stops being the one playing hides its controls at once. */
    public void setActive(boolean active) {
        if (!active && controlsShown) {
            controls.removeCallbacks(hideControls);
            hideControls.run();
        }
    }

    /** A player let go (no longer pinned) hides its controls as after a touch. */
    public void setSelected(boolean selected) {
        if (!selected && controlsShown) {
            hideControlsDelayed(800);
        }
    }

    public void hideControlsDelayed(long delayMs) {
        controls.removeCallbacks(hideControls);
        controls.postDelayed(hideControls, delayMs);
    }
}
