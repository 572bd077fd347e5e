/*
 * A check box whose measured width shrinks to its widest text line plus compound padding when the
 * parent gives an AT_MOST width. In other modes it keeps the width from the normal measure.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * A CheckBox that, when its width is bounded, sizes itself
 * to the widest line of its text.
 */
public class DropDownCheckbox extends CheckBox {

    public DropDownCheckbox(Context context) {
        super(context);
    }

    public DropDownCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropDownCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.AT_MOST) return;

        Layout layout = getLayout();
        if (layout != null) {
            float textWidth = 0;
            for (int i = 0, n = layout.getLineCount(); i < n; ++i) {
                if (layout.getLineWidth(i) > textWidth) {
                    textWidth = layout.getLineWidth(i);
                }
            }
            int width = (int) Math.ceil(textWidth) + getCompoundPaddingLeft();
            width += getCompoundPaddingRight();
            setMeasuredDimension(width, getMeasuredHeight());
        }
    }
}
