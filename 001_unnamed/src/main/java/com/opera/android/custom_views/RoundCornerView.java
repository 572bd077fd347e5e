/*
 * Paints only the parts of the view outside a rounded rectangle whose per-corner radii come from
 * XML attributes. readAttributes sets the radii and both colours, and onSizeChanged rebuilds the
 * rounded path for the new size. onDraw works in an offscreen layer: it draws the path as a mask,
 * then draws a rectangle in innerColor with SRC_OUT so that colour survives only where the mask
 * left no coverage. When every radius is zero or no attributes are given, radii stays null and the
 * view draws nothing of its own.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;


/**
 * Fills the corner areas outside a rounded rectangle with the inner color
 * and leaves the area inside the rounded rectangle transparent.
 */
public class RoundCornerView extends View {
    public final RectF bounds;
    public final Path clipPath;
    public final Paint paint;
    /**
     * SRC_OUT keeps the source only where the destination is transparent and clears the
     * destination wherever the source lands.
     */
    public final PorterDuffXfermode clearMode;

    /**
     * Serves only as the mask in onDraw, so its alpha decides how much of the inside of the path
     * is cleared.
     */
    public int outerColor;
    public int innerColor;
    /**
     * Eight values, an x and a y radius for each corner clockwise from top-left, in the form
     * Path.addRoundRect takes; null means no rounding.
     */
    public float radii[];

    public RoundCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = new RectF();
        clipPath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        readAttributes(context, attrs);
    }

    public RoundCornerView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        bounds = new RectF();
        clipPath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        final TypedArray a = context.obtainStyledAttributes(
            attrs, com.opera.android.R.styleable.RoundCornerView);
        final int topLeftRadius = a.getDimensionPixelSize(com.opera.android.R.styleable.RoundCornerView_roundCornerView_topLeftRadius, 0);
        final int topRightRadius = a.getDimensionPixelSize(com.opera.android.R.styleable.RoundCornerView_roundCornerView_topRightRadius, 0);
        final int bottomRightRadius = a.getDimensionPixelSize(com.opera.android.R.styleable.RoundCornerView_roundCornerView_bottomRightRadius, 0);
        final int bottomLeftRadius = a.getDimensionPixelSize(com.opera.android.R.styleable.RoundCornerView_roundCornerView_bottomLeftRadius, 0);

        outerColor = a.getColor(com.opera.android.R.styleable.RoundCornerView_roundCornerView_outerColor, 0xff888888);
        innerColor = a.getColor(com.opera.android.R.styleable.RoundCornerView_roundCornerView_innerColor, 0xffffffff);
        a.recycle();

        // The radii are kept only if at least one corner is rounded; for example, top-left 8 with
        // the rest 0 gives {8, 8, 0, 0, 0, 0, 0, 0}.
        if (topLeftRadius > 0 || topRightRadius > 0 ||
            bottomRightRadius > 0 || bottomLeftRadius > 0) {
            radii = new float[8];
            radii[1] = radii[0] = topLeftRadius;
            radii[3] = radii[2] = topRightRadius;
            radii[5] = radii[4] = bottomRightRadius;
            radii[7] = radii[6] = bottomLeftRadius;
        }
    }

    @Override
    @Deprecated
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radii == null) {
            return;
        }

        final int saveCount;
        // The layer makes SRC_OUT act only against the path drawn here, not against whatever is
        // already on the canvas below the view; older platforms need the flags overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            saveCount = canvas.saveLayer(bounds, null);
        } else {
            saveCount = canvas.saveLayer(bounds, null,
                                         Canvas.ALL_SAVE_FLAG);
        }

        paint.setXfermode(null);
        paint.setColor(outerColor);
        canvas.drawPath(clipPath, paint);

        // With an opaque mask the inside of the path ends up fully transparent and the corners
        // take innerColor; anti-aliased path edges get partial coverage.
        paint.setXfermode(clearMode);
        paint.setColor(innerColor);
        canvas.drawRect(bounds, paint);

        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds and path are rebuilt only when rounding is active, which is also the only
        // time onDraw uses them.
        if ((w != oldw || h != oldh) && radii != null) {
            bounds.set(0, 0, w, h);
            clipPath.reset();
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        }
    }
}
