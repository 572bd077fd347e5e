/*
 * Measures as a thin vertical separator: when the parent gives an at-most width, that limit is cut
 * to one pixel before the normal styled measurement runs.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.util.AttributeSet;

public class SeparatorView extends StylingView {

    public SeparatorView(Context context) {
        super(context);
    }

    public SeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeparatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY and UNSPECIFIED width specs pass through unchanged; only AT_MOST is rewritten,
        // so AT_MOST 300 becomes AT_MOST 1.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            // Limit an at-most width to a single pixel.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(1, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
