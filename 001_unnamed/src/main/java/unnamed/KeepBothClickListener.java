package unnamed;

import com.opera.android.downloads.DownloadConfirmationSheet;

/**
 * Runs before the keep-both option saves: the download gets a name no file in the folder has.
 */
public class KeepBothClickListener implements Runnable {
    public final DownloadConfirmationSheet sheet;

    public KeepBothClickListener(DownloadConfirmationSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void run() {
        DownloadSaveController model = sheet.model;
        model.path = DownloadUtils.makeUniqueFile(model.getLocation(), model.getPath()).getName();
        sheet.updateFilename();
    }
}
