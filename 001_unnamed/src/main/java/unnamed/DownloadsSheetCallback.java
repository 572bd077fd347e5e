/*
 * A bottom sheet callback for a downloads fragment that records the latest state reported for the
 * sheet and does nothing on slide events.
 */
package unnamed;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.opera.android.downloads.DownloadsFragment;

public class DownloadsSheetCallback extends BottomSheetBehavior.BottomSheetCallback {

    public final DownloadsFragment fragment;

    /**
     * Stays -1 until the first state change arrives.
     */
    public int lastState = -1;

    public DownloadsSheetCallback(DownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        lastState = newState;
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
}
