package unnamed;

import android.view.View;

import com.opera.android.downloads.DownloadsFragment;
import com.opera.android.downloads.StorageWarningEvent;

public class StorageWarningExpandClickListener implements View.OnClickListener {

    public final DownloadsFragment fragment;

    public StorageWarningExpandClickListener(DownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Acts only while the sheet is in state 4. It moves the sheet to state 3 and posts a
        // storage warning event, so later clicks in state 3 do nothing.
        if (fragment.sheetBehavior.getState() == 4) {
            fragment.sheetBehavior.setState(3);
            EventBus.post(StorageWarningEvent.create(StorageWarningAction.EXPANDED));
        }
    }
}
