/*
 * Clips the drawing of its children to a rounded rectangle that is rebuilt from radii on every
 * size change. The radii come from two dimension attributes, one shared by both top corners and
 * one by both bottom corners. Setting clipEnabled to false lets the children draw unclipped.
 */
package com.opera.android.custom_views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;


/**
 * Radii take effect only through onSizeChanged, so assigning radii later changes nothing until the
 * next size change.
 */
public final class RoundedFrameLayout extends FrameLayout {

    public final Path clipPath;
    public boolean clipEnabled;

    /** Clipping radii starting with the top-left corner: {Lx, Ly, Rx, Ry, RBx, RBy, LBx, LBy}. */
    public float[] radii;

    public RoundedFrameLayout(Context context) {
        this(context, null);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clipPath = new Path();
        clipEnabled = true;
        radii = readRadii(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        clipPath = new Path();
        clipEnabled = true;
        radii = readRadii(attrs);
    }

    public final float[] readRadii(AttributeSet attrs) {
        // Without attributes all radii are zero, which makes the clip a plain rectangle the size
        // of the view.
        if (attrs == null) return new float[8];
        TypedArray attributeArray = getContext().obtainStyledAttributes(attrs, com.opera.android.R.styleable.RoundedFrameLayout, 0, 0);
        float cappedCornersRadius = attributeArray.getDimension(com.opera.android.R.styleable.RoundedFrameLayout_roundedFrameLayout_cappedCornersRadius, 0.0f);
        float roundedCornersRadius = attributeArray.getDimension(com.opera.android.R.styleable.RoundedFrameLayout_roundedFrameLayout_roundedCornersRadius, 0.0f);
        attributeArray.recycle();
        // The first four values, for top-left and top-right, take cappedCornersRadius; the last
        // four, for bottom-right and bottom-left, take roundedCornersRadius. Capped 0 with rounded
        // 16 px gives square top corners and 16 px bottom corners.
        return new float[] {
                cappedCornersRadius, cappedCornersRadius,
                cappedCornersRadius, cappedCornersRadius,
                roundedCornersRadius, roundedCornersRadius,
                roundedCornersRadius, roundedCornersRadius };
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (!clipEnabled) {
            super.dispatchDraw(canvas);
            return;
        }
        // Only the children's drawing is clipped, so the layout's own background is drawn outside
        // the clip; restoring the save stops the clip from reaching later drawing.
        int clipId = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(clipId);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Covers the full view size; for example, a 200 by 100 view gets a path from 0,0 to
        // 200,100 with the stored corner radii.
        RectF borderRect = new RectF(0.0f, 0.0f, w, h);
        clipPath.reset();
        clipPath.addRoundRect(borderRect, radii, Path.Direction.CW);
        clipPath.close();
    }

}
