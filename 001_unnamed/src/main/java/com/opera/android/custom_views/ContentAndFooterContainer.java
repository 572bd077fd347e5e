/*
 * Stacks two children vertically, the first at the top and the second pinned to the bottom edge,
 * giving the first exactly the height the second leaves free. It expects the content view at index
 * 0 and the footer at index 1.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ContentAndFooterContainer extends ViewGroup {


    public ContentAndFooterContainer(Context context) {
        super(context);
    }

    public ContentAndFooterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentAndFooterContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Content goes at the top-left padding corner and the footer so its bottom meets the bottom
     * padding, both at their measured sizes.
     */
    @Override public void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        View footer = getChildAt(1);

        int contentLeft = getPaddingLeft();
        int contentTop = getPaddingTop();
        content.layout(contentLeft,
                contentTop,
                getPaddingLeft() + content.getMeasuredWidth(),
                getPaddingTop() + content.getMeasuredHeight());

        int footerLeft = getPaddingLeft();
        int footerTop = b - t - getPaddingBottom() - footer.getMeasuredHeight();
        footer.layout(footerLeft,
                footerTop,
                getPaddingLeft() + footer.getMeasuredWidth(),
                b - t - getPaddingBottom());
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        View footer = getChildAt(1);

        int width = (MeasureSpec.getSize(widthMeasureSpec));

        int vPadding = getPaddingTop() + getPaddingBottom();

        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The footer is measured first so its height is known; height 800, padding 40 and footer
        // 100 give the content exactly 660.
        footer.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height - vPadding, MeasureSpec.AT_MOST));
        int footerHeight = footer.getMeasuredHeight();
        content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height - vPadding - footerHeight, MeasureSpec.EXACTLY));

        // Adds the padding back, so that example reports 660 + 100 + 40 = 800.
        int measuredHeight = content.getMeasuredHeight() + footerHeight + vPadding;
        setMeasuredDimension(width, measuredHeight);
    }
}
