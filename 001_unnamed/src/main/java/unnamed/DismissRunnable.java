package unnamed;

import android.view.ViewGroup;

import com.opera.android.downloads.DownloadConfirmationSheet;

/**
 * Takes a sheet that finished while hidden out of its parent; its session was already closed, so
 * nothing else runs.
 */
public class DismissRunnable implements Runnable {
    public final DownloadConfirmationSheet.PendingDismiss task;

    public DismissRunnable(DownloadConfirmationSheet.PendingDismiss task) {
        this.task = task;
    }

    @Override
    public void run() {
        DownloadConfirmationSheet sheet = task.getSheet();
        sheet.unsubscribeEvents();
        ViewGroup parent = (ViewGroup) sheet.getParent();
        if (parent != null) {
            parent.removeView(sheet);
        }
    }
}
