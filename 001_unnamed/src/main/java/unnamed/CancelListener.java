/*
 * Forwards a dialog cancel to the owner's listener, which is read at cancel time rather than
 * captured at construction.
 */
package unnamed;

import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnCancelListener {
    public final AuthenticationDialogProvider owner;

    public CancelListener(AuthenticationDialogProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.listener.onCancel();
    }
}
