package unnamed;

import android.view.View;

import com.opera.android.downloads.DownloadConfirmationSheet;

/**
 * The change-location option shown under a storage error: records the choice and lets the user
 * pick another folder.
 */
public class ChangeLocationListener extends BaseClickListener {
    public final DownloadConfirmationSheet sheet;

    public ChangeLocationListener(DownloadConfirmationSheet sheet) {
        super(300);
        this.sheet = sheet;
    }

    @Override
    public void handleClick(View view) {
        sheet.lastResult = true;
        DownloadConfirmationSheet.pickLocation(sheet);
    }
}
