/*
 * Click handler for the exit dialog. The positive button confirms the exit on the activity and any
 * other button cancels it. The dialog is dismissed either way.
 */
package unnamed;

import android.content.DialogInterface;

import com.opera.android.OperaMainActivity;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    public final OperaMainActivity activity;

    public ExitDialogListener(OperaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int buttonId) {
        if (buttonId == -1) {
            OperaMainActivity.confirmExit(this.activity, true);
        } else {
            this.activity.cancelExit();
        }
        dialog.dismiss();
    }
}
