package unnamed;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.opera.android.downloads.DownloadsFragment;

/**
 * Expands the downloads list's storage warning sheet once it has been laid out.
 */
public class ExpandStorageSheetRunnable implements AppViewUtils.VoidAction {
    public final DownloadsFragment fragment;

    public ExpandStorageSheetRunnable(DownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void invoke() {
        fragment.sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
