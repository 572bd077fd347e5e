package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks the user to confirm an action; the answer goes to the listener once.
 */
public class ConfirmDialog implements DialogCancelCallback {
    public enum Result {POSITIVE, NEGATIVE}

    public interface Listener {
        void onResult(Result choice);
    }

    public final int titleResId;
    public final int messageResId;
    public final int positiveResId;
    public final int negativeResId;
    public final Listener listener;

    public ConfirmDialog(int titleResId, int messageResId, int positiveResId, int negativeResId, Listener listener) {
        this.titleResId = titleResId;
        this.messageResId = messageResId;
        this.positiveResId = positiveResId;
        this.negativeResId = negativeResId;
        this.listener = listener;
    }

    @Override
    public CancelableDialog createDialog(Context context, BrowserTab tab) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle(titleResId);
        builder.setMessage(messageResId);
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            listener.onResult(which == DialogInterface.BUTTON_POSITIVE ? Result.POSITIVE : Result.NEGATIVE);
            dialog.dismiss();
        };
        builder.setPositiveButton(positiveResId, onClick);
        builder.setNegativeButton(negativeResId, onClick);
        return builder;
    }

    @Override
    public void cancel() {
        listener.onResult(Result.NEGATIVE);
    }
}
