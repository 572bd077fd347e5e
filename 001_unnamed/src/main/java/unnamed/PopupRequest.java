package unnamed;

import android.content.Context;

/**
 * A save-password dialog held back for a tab. Shown as is, it is the given dialog; the Facebook
 * popup can take its place and answer the prompt itself. Cancelling answers the prompt as
 * cancelled and completes the request.
 */
public class PopupRequest implements DialogCancelCallback {
    public final DialogCancelCallback dialog;
    public final PasswordPrompt prompt;
    public final PendingRegistration request;

    public PopupRequest(DialogCancelCallback dialog, PasswordPrompt prompt, PendingRegistration request) {
        this.dialog = dialog;
        this.prompt = prompt;
        this.request = request;
    }

    @Override
    public CancelableDialog createDialog(Context context, BrowserTab tab) {
        request.complete(PendingRegistration.Reason.SHOWN);
        return dialog.createDialog(context, tab);
    }

    @Override
    public void cancel() {
        dialog.cancel();
        prompt.onResult(PasswordPrompt.Result.CANCELLED);
        request.complete(PendingRegistration.Reason.CANCELLED);
    }
}
