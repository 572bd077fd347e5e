// Stand-in for com.jensdriller.libs.undobar.UndoBarView of the Android-UndoBar library (not served):
// the bar view with a message, an undo and a retry button, and a listener; the members the app calls.
package com.jensdriller.libs.undobar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class UndoBarView extends LinearLayout {

    public CharSequence message;
    public View.OnClickListener undoClickListener;
    public View.OnClickListener retryClickListener;
    public Listener listener;

    public UndoBarView(Context context) {
        super(context);
    }

    public UndoBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UndoBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    /** The undo button is the child with id "undo_button" of the app's bar layout. */
    public void setOnUndoClickListener(View.OnClickListener listener) {
        undoClickListener = listener;
        bindButton("undo_button", listener);
    }

    /** The retry button is the child with id "secondary_button" of the app's bar layout. */
    public void setOnRetryClickListener(View.OnClickListener listener) {
        retryClickListener = listener;
        bindButton("secondary_button", listener);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindButton("undo_button", undoClickListener);
        bindButton("secondary_button", retryClickListener);
    }

    private void bindButton(String idName, View.OnClickListener listener) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        View button = id != 0 ? findViewById(id) : null;
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    /** Told about the bar's state changes. */
    public interface Listener {
    }
}
