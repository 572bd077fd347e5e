/*
 * Undo bar view that shows a message with up to two optional buttons and changes its look
 * depending on whether the primary button has content. onFinishInflate looks up the child views
 * and applies the toast style. After that, setMessage and setButtons change the contents and call
 * updateLayout, which sets visibilities and backgrounds from what the views currently hold. The
 * view fields are null until inflation finishes, so those setters only work afterwards.
 */
package com.opera.android.undo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jensdriller.libs.undobar.UndoBarView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import unnamed.DeviceUtils;
import unnamed.GlyphDrawables;
import unnamed.UndoBarButton;
import unnamed.AppViewUtils;

/**
 * UI bar that can display text to users and ask if they want to undo some action.
 */
public class OperaUndoBarView extends UndoBarView {

    public TextView messageView;
    public View undoButton;
    public StylingTextView buttonText;
    public View buttonDivider;
    public View secondaryButton;
    public StylingTextView secondaryButtonText;

    public OperaUndoBarView(Context context) {
        super(context);
    }

    public OperaUndoBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OperaUndoBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * A button counts as filled if it has text or a start icon, so an icon-only button counts.
     */
    public static boolean hasContent(StylingTextView button) {
        return !TextUtils.isEmpty(button.getText()) || button.getStartDrawable() != null;
    }

    public final void bindButton(StylingTextView view, UndoBarButton data) {
        // Null data clears the text and, through an icon of 0, the start drawable, so a reused
        // button loses its old content.
        view.setText(data == null ? null : data.text);
        int icon = data == null ? 0 : data.icon;
        // Only nonzero icon ids are loaded; the end drawable is cleared every time.
        view.setStartEndDrawables(icon != 0 ? GlyphDrawables.loadDrawable(getContext(), icon)
                : null, null);
    }

    @Override
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        updateLayout();
    }

    public void setButtons(UndoBarButton primary, UndoBarButton secondary) {
        // Passing null for both is allowed and gives a bar without buttons.
        if (primary == null && secondary != null) {
            throw new IllegalStateException("Cannot use secondary button without primary one.");
        }

        // We bind buttons even if their value is null, to reset styles for previously
        // used buttons.
        bindButton(buttonText, primary);
        bindButton(secondaryButtonText, secondary);

        updateLayout();
    }

    public void setMultiline(boolean multiline) {
        messageView.setSingleLine(!multiline);
        // Multiline removes the line cap entirely; single line caps the text at one line. Either
        // way, long text ends in an ellipsis.
        messageView.setMaxLines(multiline ? Integer.MAX_VALUE : 1);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public final void updateLayout() {
        if (hasContent(buttonText)) {
            // We have one primary button, make things a bit more fancy!
            buttonDivider.setVisibility(View.VISIBLE);
            buttonText.setVisibility(View.VISIBLE);

            // In single-column layouts the message and button backgrounds are swapped compared
            // with the wider layout.
            boolean singleColumn = DeviceUtils.isSingleColumn(undoButton);
            messageView.setBackgroundResource(singleColumn ?
                    R.drawable.undobar_button_wrapper_background :
                    R.drawable.undobar_message_background);
            undoButton.setBackgroundResource(singleColumn ?
                    R.drawable.undobar_message_background :
                    R.drawable.undobar_button_wrapper_background);
        } else {
            // Not a fancy bar
            buttonDivider.setVisibility(View.GONE);
            buttonText.setVisibility(View.GONE);
            // Resource id 0 removes the message background.
            messageView.setBackgroundResource(0);
            setBackgroundResource(R.drawable.undobar_root_background_no_button);
        }

        // A secondary button is shown only next to a filled primary one, even if its own text is
        // set.
        boolean hasSecondaryButton = hasContent(buttonText) && hasContent(secondaryButtonText);
        secondaryButton.setVisibility(hasSecondaryButton ? View.VISIBLE : View.GONE);
    }


    /* View methods */

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        messageView = (TextView) findViewById(com.leanplum.fcm.R.id.message);
        messageView.setEnabled(false);

        undoButton = findViewById(R.id.undo_button);
        buttonText = (StylingTextView) findViewById(R.id.button_text);
        AppViewUtils.applyToastStyle(buttonText);
        buttonDivider = findViewById(R.id.button_divider);

        secondaryButton = findViewById(R.id.secondary_button);
        secondaryButtonText = (StylingTextView) findViewById(R.id.secondary_button_text);
        AppViewUtils.applyToastStyle(secondaryButtonText);

        // Runs once all fields are set, so a freshly inflated bar starts in the no-button state
        // unless the layout already gives the buttons text or icons.
        updateLayout();
    }

}
