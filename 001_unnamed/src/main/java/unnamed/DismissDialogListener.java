/*
 * Dismisses the dialog on any button click; the host passed to the constructor is not kept.
 */
package unnamed;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(DialogHost host) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
