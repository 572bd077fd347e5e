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

    public void hideControlsDelayed(long delayMs) {
        controls.removeCallbacks(hideControls);
        controls.postDelayed(hideControls, delayMs);
    }
}
