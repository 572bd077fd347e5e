/*
 * Caps the measured height of a scroll view at maxHeight, read from layout attributes, by
 * replacing the height spec in onMeasure whenever that cap is positive.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.opera.android.R;

public class MaxHeightScrollView extends ScrollView {
    /**
     * Cap in pixels; 0 means no cap, which is the value when the attribute is absent or the view
     * is built with the one-argument constructor.
     */
    public int maxHeight;


    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MaxHeightScrollView);

        // getLayoutDimension also accepts match_parent or wrap_content, which yield negative
        // values and therefore leave the cap off.
        maxHeight = a.getLayoutDimension(R.styleable.MaxHeightScrollView_maxHeightScrollView_maxHeight, maxHeight);

        a.recycle();
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MaxHeightScrollView);

        maxHeight = a.getLayoutDimension(R.styleable.MaxHeightScrollView_maxHeightScrollView_maxHeight, maxHeight);

        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's mode and size are discarded, not combined: with maxHeight 300 and a parent
        // offering EXACTLY 800, the child gets AT_MOST 300, so the view may be at most 300 px
        // tall.
        heightMeasureSpec = maxHeight > 0 ?
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
