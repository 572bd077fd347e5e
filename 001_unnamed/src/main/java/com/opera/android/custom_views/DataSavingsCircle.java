/*
 * Draws a ring split into a saved arc, starting at the top and sweeping fraction * 360 degrees
 * clockwise, and a remaining arc for the rest, with narrow gaps cut at the top and where the arcs
 * meet. The ring is rendered into an offscreen bitmap because the gaps are erased with a CLEAR
 * transfer mode, which on the view's own canvas would also wipe whatever lies beneath the view.
 * The bitmap is created at the first draw and released when the view stops being visible.
 */
package com.opera.android.custom_views;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import unnamed.BitmapUtil;
import unnamed.AppViewUtils;

public class DataSavingsCircle extends View implements OperaThemeManager.ThemeListener {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float thickness;
    /**
     * Gap width, 70 percent of the ring thickness.
     */
    public final float clearWidth;
    public float fraction;
    public final int savedColor;
    public final RectF arcBounds = new RectF();
    public final Xfermode clearMode =
            new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    /**
     * Taken from the theme at construction and refreshed in onThemeChanged.
     */
    public int remainingColor = OperaThemeManager.secondaryTextColor;

    public Bitmap buffer;
    public Canvas bufferCanvas;

    public DataSavingsCircle(Context context) {
        this(context, null);
    }

    public DataSavingsCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataSavingsCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        savedColor = ContextCompat.getColor(context, R.color.data_savings_saved);
        thickness = getResources().getDimension(R.dimen.data_savings_circle_thickness);
        clearWidth = thickness * 0.7f;
    }

    @Override
    public void onThemeChanged() {
        remainingColor = OperaThemeManager.secondaryTextColor;
        invalidate();
    }

    public void setFraction(float fraction) {
        // Skips redraws for unchanged values; e.g. 0.25 gives a 90 degree saved arc.
        if (fraction == this.fraction) return;
        this.fraction = fraction;
        invalidate();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float size = Math.min(w, h);
        float cx = w / 2f;
        float cy = h / 2f;
        float saved = fraction * 360;
        float halfThickness = thickness / 2f;
        // The buffer takes the view's size at that draw; if allocation fails nothing is drawn and
        // the next draw tries again.
        if (buffer == null) {
            buffer = BitmapUtil.createBitmapSafe(w, h, Bitmap.Config.ARGB_8888);
            if (buffer == null) return;
            bufferCanvas = new Canvas(buffer);
        }
        // Cleared each frame so arcs and gaps from the previous fraction don't linger.
        buffer.eraseColor(Color.TRANSPARENT);
        // Inset by half the stroke plus one pixel so the stroke stays inside the bitmap; a
        // non-square view yields an oval.
        arcBounds.set(halfThickness + 1,
                halfThickness + 1,
                w - halfThickness - 1,
                h - halfThickness - 1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeWidth(thickness);
        paint.setColor(savedColor);
        // -90 degrees is 12 o'clock in Canvas angles; saved 90 draws from the top to 3 o'clock,
        // then the remaining arc sweeps 270 degrees back to the top.
        bufferCanvas.drawArc(arcBounds, -90, saved, false, paint);
        paint.setColor(remainingColor);
        bufferCanvas.drawArc(arcBounds, -90 + saved, 360f - saved, false, paint);
        paint.setStrokeWidth(clearWidth);
        paint.setXfermode(clearMode);
        // Lines of length size from the center reach past the ring and erase a gap at the top and
        // at the boundary between the arcs.
        bufferCanvas.drawLine(cx,
                cy,
                cx + size * (float) Math.cos(-90 * Math.PI / 180),
                cy + size * (float) Math.sin(-90 * Math.PI / 180),
                paint);
        bufferCanvas.drawLine(cx,
                cy,
                cx + size * (float) Math.cos((-90 + saved) * Math.PI / 180),
                cy + size * (float) Math.sin((-90 + saved) * Math.PI / 180),
                paint);
        // Reset so later draws with this paint don't erase.
        paint.setXfermode(null);
        canvas.drawBitmap(buffer, 0, 0, null);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Frees the buffer once this view or an ancestor is hidden; onDraw recreates it when
        // needed.
        if (buffer != null && !AppViewUtils.isVisibleRecursively(this)) {
            bufferCanvas = null;
            buffer.recycle();
            buffer = null;
        }
    }
}
