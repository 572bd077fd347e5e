/*
 * Cleans up when a download confirmation sheet closes. It turns toasts back on through the event
 * bus and removes the sheet's icon animation from the download tracker's notifications. It then
 * shows the started toast if the download has not completed.
 */
package unnamed;

import com.opera.android.downloads.DownloadConfirmationSheet;
import com.opera.android.toasts.Toaster;

public class DownloadSheetCloseListener implements NotificationRef {
    public final DownloadConfirmationSheet sheet;

    public DownloadSheetCloseListener(DownloadConfirmationSheet sheet) {
        this.sheet = sheet;
    }

    public void onSheetClosed() {
        // Re-enable toasts.
        EventBus.post(new Toaster.Enabler(true));

        // Remove the listener from download manager
        DownloadTracker m = AppServices.getDownloadManager().deferredTasks;
        m.notifications.remove(sheet.iconAnimation);

        // Cleared after removal so the sheet keeps no reference to a notification that is no
        // longer tracked.
        sheet.iconAnimation = null;

        // Download not completed yet.
        if (sheet.model.download.status != Download.Status.COMPLETED) {
            sheet.model.showStartedToast();
        }
    }
}
