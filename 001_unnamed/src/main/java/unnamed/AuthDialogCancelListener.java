/*
 * Dialog button handler that reports cancellation through the provider's listener and then
 * dismisses the dialog; it keeps only a reference to the provider.
 */
package unnamed;

import android.content.DialogInterface;

public class AuthDialogCancelListener implements DialogInterface.OnClickListener {

	public final AuthenticationDialogProvider host;

	public AuthDialogCancelListener(AuthenticationDialogProvider listener) {
		this.host = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Calls the cancel callback before closing the dialog.
		host.listener.onCancel();
		dialog.dismiss();
	}
}
