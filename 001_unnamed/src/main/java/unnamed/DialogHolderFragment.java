package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows a dialog supplied from outside and forwards its cancellation to an optional listener.
 */
public class DialogHolderFragment extends BaseDialogFragment {
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;

    public DialogHolderFragment() {
        super();

        this.dialog = null;

        this.cancelListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no dialog set, the fragment shows nothing and null is returned.
        if(this.dialog == null) {
            // No dialog was supplied, so don't show one
            setShowsDialog(false);
        }

        // Use it as the dialog.
        return this.dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Call the listener when the dialog is cancelled
        if(this.cancelListener != null) {
            this.cancelListener.onCancel(dialog);
        }
    }
}
