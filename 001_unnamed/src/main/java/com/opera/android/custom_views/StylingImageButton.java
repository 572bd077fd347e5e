/*
 * An image view that acts as a button: it defaults to the platform image button style and is
 * focusable.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.util.AttributeSet;

public class StylingImageButton extends StylingImageView {

    public StylingImageButton(Context context) {
        this(context, null);
    }

    public StylingImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public StylingImageButton(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
    }

    /**
     * Returning false leaves alpha to the framework instead of applying it inside this view.
     */
    @Override
    public boolean onSetAlpha(int alpha) {
       return false;
    }

}
