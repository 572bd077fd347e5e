/*
 * A text view whose measured width shrinks to its widest laid-out line plus compound padding, but
 * only under an AT_MOST width spec. EXACTLY and UNSPECIFIED keep the normal width.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * A text item for drop downs that, when its width is bounded, sizes itself
 * to the widest line of its text.
 */
public class DropDownTextItem extends StylingTextView {

    public DropDownTextItem(Context context) {
        super(context);
    }

    public DropDownTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropDownTextItem(Context context, AttributeSet attrs, int defStyle) {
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
            // The widest line is rounded up before padding is added. For example, lines of 80.2
            // and 64 px with padding 12 on each side give 81 + 12 + 12 = 105.
            int width = (int) Math.ceil(textWidth) + getCompoundPaddingLeft();
            width += getCompoundPaddingRight();
            setMeasuredDimension(width, getMeasuredHeight());
        }
    }
}
