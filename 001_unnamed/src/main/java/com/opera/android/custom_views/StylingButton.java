package com.opera.android.custom_views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text view that acts as a button: it uses the platform button style and can take focus.
 */
public class StylingButton extends StylingTextView {

    public StylingButton(Context context) {
        this(context, null);
    }

    public StylingButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public StylingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setClickable(true);
    }
}
