/*
 * An alert dialog tied to a download confirmation sheet that clears the sheet's replaceDialog
 * reference when it is dismissed.
 */
package unnamed;

import android.content.Context;

import com.opera.android.downloads.DownloadConfirmationSheet;

public class DownloadConfirmationDialog extends AlertDialogBuilder {

    public final DownloadConfirmationSheet sheet;

    public DownloadConfirmationDialog(DownloadConfirmationSheet sheet, Context context) {
        super(context);

        this.sheet = sheet;
    }

    @Override
    public void dismiss() {
        // Cleared before the base dismiss runs, so the sheet stops pointing at this dialog as soon
        // as dismissal starts.
        sheet.replaceDialog = null;
        super.dismiss();
    }
}
