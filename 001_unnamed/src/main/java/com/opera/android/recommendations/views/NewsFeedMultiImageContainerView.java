/*
 * Measures as a normal LinearLayout, then sets its own height to the smallest measured child
 * height; for children of 200, 180 and 220 px the container becomes 180 px high, so taller
 * children are clipped to the shortest one.
 */
package com.opera.android.recommendations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class NewsFeedMultiImageContainerView extends LinearLayout {

    public NewsFeedMultiImageContainerView(Context context) {
        super(context);
    }

    public NewsFeedMultiImageContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsFeedMultiImageContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int minHeight = Integer.MAX_VALUE;

        for (int i = 0; i < getChildCount(); i++){
            View child = getChildAt(i);
            minHeight = Math.min(minHeight, child.getMeasuredHeight());
        }

        if (minHeight != getMeasuredHeight()) {
            setMeasuredDimension(getMeasuredWidth(), minHeight);
        }
    }
}
