package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.opera.mini.nativc.R;

/**
 * A dialog that only tells the user something: a title, a message and an OK button.
 */
public class MessageDialogFactory implements DialogCancelCallback {
    public final int titleResId;
    public final int messageResId;

    public MessageDialogFactory(int titleResId, int messageResId) {
        this.titleResId = titleResId;
        this.messageResId = messageResId;
    }

    @Override
    public CancelableDialog createDialog(Context context, BrowserTab tab) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle(titleResId);
        builder.setMessage(messageResId);
        builder.setPositiveButton(R.string.ok_button, (dialog, which) -> dialog.dismiss());
        return builder;
    }

    @Override
    public void cancel() {
    }
}
