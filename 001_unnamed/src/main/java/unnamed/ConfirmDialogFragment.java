/*
 * Abstract dialog fragment holding title, message and button resource ids, plus a click listener
 * that runs an optional callback on the positive button.
 */
package unnamed;

import android.content.DialogInterface;

import com.opera.android.ui.UiDialogFragment;

public abstract class ConfirmDialogFragment extends UiDialogFragment {

    public final int titleResId;
    public final int messageResId;
    public final int buttonResId;

    public Runnable callback;
    /**
     * Any button dismisses the dialog; only the positive one runs the callback, and a null
     * callback is skipped.
     */
    public final DialogInterface.OnClickListener clickListener = (dialog, which) -> {
        if (which == DialogInterface.BUTTON_POSITIVE && callback != null) {
            callback.run();
        }
        dialog.dismiss();
    };

    public ConfirmDialogFragment(int titleResId, int messageResId, int buttonResId) {
        this.titleResId = titleResId;
        this.messageResId = messageResId;
        this.buttonResId = buttonResId;
    }

    /**
     * Sets a callback to run when the positive button is clicked.
     */
    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

}
