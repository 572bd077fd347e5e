package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.android.custom_views.StylingButton;
import com.opera.mini.nativc.R;

/**
 * The app's alert dialog: a title, a message or content that a callback inflates, an optional
 * check box, and up to three buttons. A button click goes to its listener, then closes the dialog.
 */
public class AlertDialogBuilder extends Dialog implements CancelableDialog, DialogInterface.OnShowListener {
    public interface DialogContentCallback {
        void onCreateContent(AlertDialogBuilder builder, LayoutInflater inflater, ViewGroup container);
    }

    public CharSequence title;
    public CharSequence message;
    public DialogContentCallback contentCallback;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence neutralText;
    public DialogInterface.OnClickListener neutralListener;
    public CharSequence checkboxText;
    public boolean checkboxChecked;
    public CheckBox checkbox;
    /** The positive button, once onCreate has built it. */
    public StylingButton positiveButton;
    /** The title view, once onCreate has built it; a later title goes into it. */
    public TextView titleView;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnDismissListener dismissListener;
    /** Cleared by dialogs whose buttons leave them open until their own listener closes them. */
    public boolean isDismissible = true;

    public AlertDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public DialogInterface.OnCancelListener getOnCancelListener() {
        return cancelListener;
    }

    @Override
    public DialogInterface.OnDismissListener getOnDismissListener() {
        return dismissListener;
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
        super.setOnCancelListener(listener);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        super.setOnDismissListener(listener);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getString(messageId));
    }

    public void setMessage(int messageId, Object... formatArgs) {
        setMessage(getContext().getString(messageId, formatArgs));
    }

    public void setFormattedMessage(int messageId, Object... formatArgs) {
        setMessage(messageId, formatArgs);
    }

    public void setContentCallback(DialogContentCallback callback) {
        this.contentCallback = callback;
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        positiveText = getContext().getString(textId);
        positiveListener = listener;
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        negativeText = getContext().getString(textId);
        negativeListener = listener;
    }

    public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        neutralText = text;
        neutralListener = listener;
    }

    /** The first button added takes the positive place, the next the negative one. */
    public void addButton(int textId, DialogInterface.OnClickListener listener) {
        if (positiveText == null) {
            setPositiveButton(textId, listener);
        } else {
            setNegativeButton(textId, listener);
        }
    }

    public void setCheckbox(boolean checked, int textId) {
        checkboxChecked = checked;
        checkboxText = getContext().getString(textId);
    }

    public boolean isCheckboxChecked() {
        return checkbox != null ? checkbox.isChecked() : checkboxChecked;
    }

    public void display() {
        setOnShowListener(this);
        show();
    }

    /** Called once the dialog that display() showed is on screen. */
    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        if (title != null) {
            titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(20);
            titleView.setPadding(0, 0, 0, padding / 2);
            root.addView(titleView);
        }
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(16);
            root.addView(messageView);
        }
        if (contentCallback != null) {
            // The content sits in its own panel, so a callback can add views beside the panel.
            FrameLayout panel = new FrameLayout(context);
            FrameLayout container = new FrameLayout(context);
            panel.addView(container);
            root.addView(panel);
            contentCallback.onCreateContent(this, LayoutInflater.from(context), container);
        }
        if (checkboxText != null) {
            checkbox = new CheckBox(context);
            checkbox.setText(checkboxText);
            checkbox.setChecked(checkboxChecked);
            root.addView(checkbox);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (neutralText != null) {
            buttons.addView(createButton(neutralText, neutralListener, DialogInterface.BUTTON_NEUTRAL));
        }
        if (negativeText != null) {
            buttons.addView(createButton(negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE));
        }
        if (positiveText != null) {
            positiveButton = createButton(positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            buttons.addView(positiveButton);
        }
        root.addView(buttons);
        setContentView(root);
    }

    private StylingButton createButton(CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
        StylingButton button = new StylingButton(getContext());
        button.setId(which == DialogInterface.BUTTON_POSITIVE ? R.id.opera_dialog_button_positive
                : which == DialogInterface.BUTTON_NEUTRAL ? R.id.opera_dialog_button_neutral : R.id.opera_dialog_button_negative);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AlertDialogBuilder.this, which);
                }
                if (isDismissible) {
                    dismiss();
                }
            }
        });
        return button;
    }
}
