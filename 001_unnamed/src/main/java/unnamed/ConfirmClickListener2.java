package unnamed;

import android.content.DialogInterface;

public class ConfirmClickListener2 implements DialogInterface.OnClickListener {

	public final AuthenticationDialogProvider host;

	public ConfirmClickListener2(AuthenticationDialogProvider listener) {
		this.host = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Calls the confirm callback before closing the dialog.
		host.listener.onConfirmed();
		dialog.dismiss();
	}
}
