package unnamed;

import com.opera.android.downloads.DownloadConfirmationSheet;

/**
 * Runs before the replace option saves: the download takes the existing file's name.
 */
public class ReplaceClickListener implements Runnable {
    public final DownloadConfirmationSheet sheet;

    public ReplaceClickListener(DownloadConfirmationSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void run() {
        sheet.model.path = sheet.model.duplicate.getFileName();
    }
}
