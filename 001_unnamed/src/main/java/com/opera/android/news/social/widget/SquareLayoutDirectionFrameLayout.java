/*
 * Layout that measures itself as a square whose side is the width from its measure spec. It
 * measures once with the given specs and, when the two spec sizes differ, measures the children
 * again with exact square specs; when they match, the size from the first pass stands.
 */
package com.opera.android.news.social.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.opera.android.custom_views.LayoutDirectionFrameLayout;

public class SquareLayoutDirectionFrameLayout extends LayoutDirectionFrameLayout {
    public SquareLayoutDirectionFrameLayout(Context context) {
        super(context);
    }

    public SquareLayoutDirectionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayoutDirectionFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Forces a square whose side is the spec width. The children are measured again for the
        // square size.
        if (height != width) {
            int squareSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            super.onMeasure(squareSpec, squareSpec);
            // Example: specs of 300 wide and 500 high give a 300 by 300 view.
            setMeasuredDimension(width, width);
        }
    }
}
