package com.opera.android.recommendations.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@code HeightLimitedImageView} is an image view whose height is limited to the width it is offered.
 *
 * If the offered height is larger than the offered width, the view is measured as a square.
 */
public class HeightLimitedImageView extends SizeNotifyingImageView {

    public HeightLimitedImageView(Context context) {
        super(context);
    }

    public HeightLimitedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightLimitedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The parent measure runs first. Only the height is then clamped, to the offered width size,
     * whatever the spec modes are.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height > width) {
            height = width;
            setMeasuredDimension(width, height);
        }
    }

}
