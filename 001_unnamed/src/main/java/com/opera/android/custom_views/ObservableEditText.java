/*
 * Reports focus changes, selection changes, the back key and clipboard menu actions on an edit
 * text to one optional Listener. Every override checks for a null listener first, so with none set
 * the view behaves exactly like its superclass. The back key is consumed whenever a listener is
 * present.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class ObservableEditText extends TextDirectionEditText {

    public static interface Listener {
        void onFocusChanged2(ObservableEditText v, boolean hasFocus);
        void onSelectionChanged2(ObservableEditText edit);
        void onBackPressed(ObservableEditText edit);
        void onPrePaste(ObservableEditText edit);
        void onPaste(ObservableEditText edit);
        void onCopy(ObservableEditText edit);
    }
    /**
     * Holds a single listener; setListener replaces any previous one, and null turns off both the
     * callbacks and the consumption of the back key.
     */
    public Listener listener;

    public ObservableEditText(Context context) {
        super(context);
    }

    public ObservableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        if (listener != null) {
            // The listener runs before the superclass has processed the focus change.
            listener.onFocusChanged2(this, focused);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees the key before the input method does. With a listener set, both DOWN
        // and UP are consumed so neither the keyboard nor the window handles back, but the
        // callback fires only on UP, giving one call per press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                if (event.getAction() == KeyEvent.ACTION_UP)
                    listener.onBackPressed(this);
                return true;
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // The superclass runs first, so the new selection is already applied when the listener
        // reads it.
        super.onSelectionChanged(selStart, selEnd);

        if (listener != null) listener.onSelectionChanged2(this);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // onPrePaste fires before the paste is attempted, even if the paste then fails.
        if (id == android.R.id.paste && listener != null) {
            listener.onPrePaste(this);
        }

        boolean res = super.onTextContextMenuItem(id);

        // Callbacks fire only when the superclass reports the item handled; ids other than paste
        // and copy, such as cut, produce no callback.
        if (res && listener != null) {
            if (id == android.R.id.paste) {
                listener.onPaste(this);
            } else if (id == android.R.id.copy) {
                listener.onCopy(this);
            }
        }

        return res;
    }

}
