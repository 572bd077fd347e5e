/*
 * ImageView that derives one side of its measured size from the other so the drawable keeps its
 * intrinsic aspect ratio. onMeasure loads the intrinsic size into measuredSize, picks the fixed
 * side from layout params first and from the measure spec sizes second, and rescales the other
 * side through the two KeepRatio helpers, which modify that point in place. When nothing fixes a
 * side, or there is no drawable, it defers to ImageView. Resource images on mdpi extra-large
 * screens are decoded without density scaling.
 */
package com.opera.android.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import unnamed.DeviceUtils;

@SuppressLint("AppCompatCustomView")
public class AspectRatioImageView extends ImageView {

    public final Point measuredSize = new Point();

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Integer division truncates, and size.y must not be 0 or the division throws; a 200x100 image
     * fitted to height 50 becomes 100x50.
     */
    public final void setHeightKeepRatio(int height, Point size) {
        size.x = (size.x * height) / size.y;
        size.y = height;
    }

    /**
     * For a 200x100 image and width 300: y = 100*300/200 = 150. size.x must not be 0.
     */
    public final void setWidthKeepRatio(int width, Point size) {
        size.y = (size.y * width) / size.x;
        size.x = width;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            measuredSize.set(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ViewGroup.LayoutParams params = this.getLayoutParams();
            // Cases are tried in order and the first match wins; MATCH_PARENT and WRAP_CONTENT are
            // negative, so the > 0 tests match only explicit pixel sizes. Example: MATCH_PARENT by
            // WRAP_CONTENT with a spec width of 1080 and a 200x100 image measures 1080x540.
            if (params.width == ViewGroup.LayoutParams.MATCH_PARENT && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                setWidthKeepRatio(widthSize, measuredSize);
            } else if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT && params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                setHeightKeepRatio(heightSize, measuredSize);
            } else if (params.width > 0 && params.height <= 0) {
                setWidthKeepRatio(params.width, measuredSize);
            } else if (params.width <= 0 && params.height > 0) {
                setHeightKeepRatio(params.height, measuredSize);
            } else if (widthSize > 0 && heightSize == 0) {
                setWidthKeepRatio(widthSize, measuredSize);
            } else if (heightSize > 0 && widthSize == 0) {
                setHeightKeepRatio(heightSize, measuredSize);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // Returns so the measurement ImageView just set is not overwritten by
                // measuredSize.
                return;
            }
            setMeasuredDimension(measuredSize.x, measuredSize.y);
        }
    }

    @Override
    public void setImageResource(int resId) {
        Configuration configuration = getResources().getConfiguration();
        // On mdpi extra-large screens, load the bitmap unscaled.
        if (DeviceUtils.densityDpi() == DisplayMetrics.DENSITY_DEFAULT && (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            setImageBitmap(BitmapFactory.decodeResource(getResources(), resId, options));
        } else {
            super.setImageResource(resId);
        }
    }
}
