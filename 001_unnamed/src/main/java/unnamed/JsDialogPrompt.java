package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.opera.mini.nativc.R;

/**
 * A page's alert, confirm or prompt as a dialog of the browser's queue. A prompt (a default
 * value) has a text field, filled with it, whose text is the answer. Subclasses change the built
 * dialog in configureDialog.
 */
public class JsDialogPrompt implements DialogCancelCallback {
    public final BrowserView.DialogCallback callback;
    public final String title;
    public final String message;
    public final String defaultValue;

    public JsDialogPrompt(BrowserView.DialogCallback callback, String title, String message, String defaultValue) {
        this.callback = callback;
        this.title = title;
        this.message = message;
        this.defaultValue = defaultValue;
    }

    @Override
    public CancelableDialog createDialog(Context context, BrowserTab tab) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        configureDialog(builder);
        return builder;
    }

    public void configureDialog(AlertDialogBuilder dialog) {
        dialog.setTitle(title != null ? title : "");
        dialog.setMessage(message != null ? message : "");
        EditText input = defaultValue != null ? new EditText(dialog.getContext()) : null;
        if (input != null) {
            input.setText(defaultValue);
            dialog.setContentCallback((builder, inflater, container) -> container.addView(input));
        }
        DialogInterface.OnClickListener listener = (d, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                callback.onAccept(input != null ? input.getText().toString() : null);
            } else {
                callback.onCancel();
            }
            d.dismiss();
        };
        dialog.setPositiveButton(R.string.ok_button, listener);
        dialog.setNegativeButton(R.string.cancel_button, listener);
        dialog.create();
    }

    @Override
    public void cancel() {
        callback.onCancel();
    }
}
