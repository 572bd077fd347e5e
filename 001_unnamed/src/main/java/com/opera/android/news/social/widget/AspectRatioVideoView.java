package com.opera.android.news.social.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class AspectRatioVideoView extends VideoView {
    /**
     * Width divided by height; zero makes onMeasure fall back to the superclass.
     */
    public float aspectRatio;

    public AspectRatioVideoView(Context context) {
        super(context);
    }

    public AspectRatioVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set aspect ratio for the given video.
     *
     * @param imageWidth  original video width
     * @param imageHeight original video height
     * @param minRatio    minimum aspect ratio, ignored when zero
     */
    public void setAspectRatio(int imageWidth, int imageHeight, float minRatio) {
        // A zero height means unknown dimensions and gives a zero ratio instead of an infinite one.
        aspectRatio = imageHeight == 0 ? 0 : imageWidth * 1.0f / imageHeight;
        // A zero minimum disables clamping, so narrow videos keep their own ratio.
        if (aspectRatio < minRatio && minRatio != 0) {
            aspectRatio = minRatio;
        }
        requestLayout(); // redo layout with new aspect ratio
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // padding is added on top of the aspect-ratio sized content
        int addedHorizontalSpace = getPaddingLeft() + getPaddingRight();         // horizontal padding
        int addedVerticalSpace = getPaddingTop() + getPaddingBottom();    // vertical padding

        if (aspectRatio == 0 || getLayoutParams() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (getLayoutParams().height == 0 || getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // height is derived from the width
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // The content width is divided by the ratio and padding is added back. For example,
            // 360 content at a ratio of 0.5 gives a height of 720 plus the padding.
            int desiredHeight = (int) ((widthSize - addedHorizontalSpace) / aspectRatio + addedVerticalSpace);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(desiredHeight, heightMeasureSpec),
                    MeasureSpec.EXACTLY);
        } else if (getLayoutParams().width == 0 || getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // width is derived from the height
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // The content height is multiplied by the ratio, so 200 at a ratio of 1.5 gives a
            // width of 300 plus the padding.
            int desiredWidth = (int) ((heightSize - addedVerticalSpace) * aspectRatio + addedHorizontalSpace);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(desiredWidth, widthMeasureSpec),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setVideoSource(String videoUrl) {
        setPreviewImage(videoUrl);
    }
}
