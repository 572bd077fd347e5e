package com.opera.android.news.social.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.opera.android.custom_views.AsyncImageView;

/**
 * A view that displays an image with a settable aspect ratio, which is never
 * smaller than a given minimum.
 */
public class AspectRatioSocialImageView extends AsyncImageView {
    /**
     * Width divided by height; zero means unset, and onMeasure then measures like a plain image
     * view.
     */
    public float aspectRatio;

    public AspectRatioSocialImageView(Context context) {
        super(context);
    }

    public AspectRatioSocialImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioSocialImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set aspect ratio for the given image.
     *
     * @param imageWidth  original image width
     * @param imageHeight original image height, ignored when zero
     * @param minRatio    minimum aspect ratio
     */
    public void setAspectRatio(int imageWidth, int imageHeight, float minRatio) {
        // Skipping zero height keeps the previous ratio and avoids a division by zero producing
        // infinity or NaN.
        if (imageHeight == 0) {
            return;
        }
        // Float division, so a 1200x800 image gives 1.5 rather than the integer 1.
        aspectRatio = imageWidth * 1.0f / imageHeight;
        if (aspectRatio < minRatio) {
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

        // Height takes priority, so when both dimensions are 0 or WRAP_CONTENT only the height is
        // derived.
        if (getLayoutParams().height == 0 || getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // height is derived from the width
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // Padding is removed before scaling and added back afterwards. For example, a width of
            // 420 with 20 padding each side and a ratio of 1.5 gives 380 / 1.5 + vertical padding,
            // or 253 plus the vertical padding.
            int desiredHeight = (int) ((widthSize - addedHorizontalSpace) / aspectRatio + addedVerticalSpace);
            // resolveSize clamps the desired size to the parent's limit, and EXACTLY forces the
            // superclass to use the result.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(desiredHeight, heightMeasureSpec),
                    MeasureSpec.EXACTLY);
        } else if (getLayoutParams().width == 0 || getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // width is derived from the height
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int desiredWidth = (int) ((heightSize - addedVerticalSpace) * aspectRatio + addedHorizontalSpace);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(desiredWidth, widthMeasureSpec),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
