package unnamed;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.opera.android.downloads.DownloadsFragment;
import com.opera.android.downloads.StorageWarningEvent;

public class StorageWarningExpandClickListener implements View.OnClickListener {

    public final DownloadsFragment fragment;

    public StorageWarningExpandClickListener(DownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Acts only while the sheet is collapsed. It expands the sheet and posts a storage
        // warning event, so later clicks while it is expanded do nothing.
        if (fragment.sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            fragment.sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            EventBus.post(StorageWarningEvent.create(StorageWarningAction.EXPANDED));
        }
    }
}
