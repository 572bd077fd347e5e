package unnamed;

import android.view.View;

import com.opera.android.downloads.DownloadConfirmationSheet;

/**
 * The schedule-for-Wi-Fi option: saves the download to start once Wi-Fi is available.
 */
public class WifiClickListener extends BaseClickListener {
    public final DownloadConfirmationSheet sheet;

    public WifiClickListener(DownloadConfirmationSheet sheet) {
        super(300);
        this.sheet = sheet;
    }

    @Override
    public void handleClick(View view) {
        sheet.requestStoragePermission(false, false, true);
    }
}
