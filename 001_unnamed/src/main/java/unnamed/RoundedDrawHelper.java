package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;

/**
 * Static drawing helpers that share one Paint and one RectF; every method is synchronized on the
 * class so callers never see each other's paint state.
 */
public class RoundedDrawHelper {
    /**
     * Scratch rectangle reused by all methods to avoid allocating while drawing.
     */
    public static final RectF tmpRect = new RectF();

    public static final Xfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    /**
     * Shared paint that stays anti-aliased and bitmap-filtered even after reset.
     */
    public static final Paint sharedPaint = new AntiAliasedPaint();

    /**
     * Applies rounding to a bitmap.
     *
     * @param inputBitmap source bitmap
     * @param cornerRadius corner radius in pixels
     * @param borderColor border color in 0xAARRGGBB
     * @return new bitmap of same size as input bitmap with the new corner shape, or null if input is null
     *         or the new bitmap could not be created
     */
    public static synchronized Bitmap createRoundedBitmap(Bitmap inputBitmap, float cornerRadius, int borderColor) {
        if (inputBitmap == null) {
            return null;
        }
        // Output matches the input size and uses ARGB_8888 so the rounded corners can be
        // transparent.
        Bitmap outputBitmap = BitmapUtil.createBitmapSafe(
                inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (outputBitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(outputBitmap);
        Rect fullBitmapRect = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
        tmpRect.set(fullBitmapRect);

        // Reset first, because the shared paint still carries the previous caller's xfermode and
        // stroke settings.
        sharedPaint.reset();
        sharedPaint.setColor(0xFFFFFFFF);
        sharedPaint.setStyle(Paint.Style.FILL);
        // Draws an opaque white rounded mask; only its alpha matters for the SRC_IN step below.
        canvas.drawRoundRect(tmpRect, cornerRadius, cornerRadius, sharedPaint);

        // set to crop the image
        sharedPaint.setXfermode(srcInXfermode);
        // SRC_IN keeps source pixels only where the mask is opaque, so this step must follow the
        // mask draw.
        canvas.drawBitmap(inputBitmap, fullBitmapRect, fullBitmapRect, sharedPaint);

        // and mark the borders
        sharedPaint.setColor(borderColor);
        sharedPaint.setStyle(Paint.Style.STROKE);
        // Stroke width 0 draws a hairline one pixel wide, whatever the canvas scale.
        sharedPaint.setStrokeWidth(0);
        canvas.drawRoundRect(tmpRect, cornerRadius, cornerRadius, sharedPaint);

        return outputBitmap;
    }

    /**
     * Draws a stroking rect
     *
     * @param canvas Canvas to draw with
     * @param left left coordinates of the rect
     * @param top top coordinates of the rect
     * @param right right coordinates of the rect
     * @param bottom bottom coordinates of the rect
     * @param borderWidth rect's border width
     * @param color rect's color
     */
    public static synchronized void strokeRect(Canvas canvas, float left, float top, float right, float bottom,
                                               float borderWidth, int color) {
        sharedPaint.reset();
        sharedPaint.setStyle(Paint.Style.STROKE);
        sharedPaint.setColor(color);
        sharedPaint.setStrokeWidth(borderWidth);
        canvas.drawRect(left, top, right, bottom, sharedPaint);
    }

    /**
     * Draws a rounded rect
     *
     * @param canvas Canvas to draw with
     * @param left left coordinates of the rect
     * @param top coordinates of the rect
     * @param right coordinates of the rect
     * @param bottom coordinates of the rect
     * @param cornerRadius corner radius in pixels
     * @param borderColor rect's border color
     * @param borderWidth rect's border width
     * @param fillColor rect's fill color, if set to null transparent fill will be applied
     */
    public static synchronized void drawRoundRectWithBorder(Canvas canvas, float left, float top, float right,
                                                            float bottom, float cornerRadius,
                                                            int borderColor, int borderWidth, Integer fillColor) {
        sharedPaint.reset();
        // The rectangle is inset by half the border on each side so the whole stroke stays inside
        // the given bounds. For example, a border of 4 insets each edge by 2.
        float halfBorderWidth = borderWidth / 2.0f;
        tmpRect.set(left + halfBorderWidth, top + halfBorderWidth, right - halfBorderWidth, bottom - halfBorderWidth);

        // Make sure corners are not bigger than half width or height
        float maxFitCornerRadius = Math.min(cornerRadius, tmpRect.width() / 2);
        // Clamping the radius keeps the corners from overlapping. For example, radius 30 on an
        // inset rect 40 wide and 20 high becomes 10.
        maxFitCornerRadius = Math.min(maxFitCornerRadius, tmpRect.height() / 2);
        // The fill is drawn before the stroke, so the whole border shows over it.
        if (fillColor != null) {
            sharedPaint.setColor(fillColor);
            sharedPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(tmpRect, maxFitCornerRadius, maxFitCornerRadius, sharedPaint);
        }
        sharedPaint.setColor(borderColor);
        sharedPaint.setStyle(Paint.Style.STROKE);
        sharedPaint.setStrokeWidth(borderWidth);
        canvas.drawRoundRect(tmpRect, maxFitCornerRadius, maxFitCornerRadius, sharedPaint);
    }

    /**
     * Draws a rect filled with color
     *
     * @param canvas Canvas to draw with
     * @param left left coordinates of the rect
     * @param top top coordinates of the rect
     * @param right right coordinates of the rect
     * @param bottom bottom coordinates of the rect
     * @param color fill color
     */
    public static synchronized void fillRect(Canvas canvas, float left, float top, float right, float bottom,
                                             int color) {
        sharedPaint.reset();
        sharedPaint.setStyle(Paint.Style.FILL);
        sharedPaint.setColor(color);
        canvas.drawRect(left, top, right, bottom, sharedPaint);
    }

    /**
     * Draws a rounded rect filled with color
     *
     * @param canvas Canvas to draw with
     * @param left left coordinates of the rect
     * @param top coordinates of the rect
     * @param right coordinates of the rect
     * @param bottom coordinates of the rect
     * @param cornerRadius rounded corners radius in pixels
     * @param color rect fill color
     */
    public static synchronized void fillRoundRect(Canvas canvas, float left, float top, float right, float bottom,
                                                  float cornerRadius, int color) {
        sharedPaint.reset();
        sharedPaint.setColor(color);
        sharedPaint.setStyle(Paint.Style.FILL);
        tmpRect.set(left, top, right, bottom);
        canvas.drawRoundRect(tmpRect, cornerRadius, cornerRadius, sharedPaint);
    }

    /**
     * Draws a vertical line.
     *
     * @param canvas Canvas to draw with
     * @param x line x coordinate
     * @param startY line start y coordinate
     * @param length line length in pixels
     * @param strokeWidth line stroke width
     * @param strokeColor stroke color
     */
    public static synchronized void drawVerticalLine(Canvas canvas, float x, float startY, float length,
                                                     float strokeWidth, int strokeColor) {
        sharedPaint.reset();
        sharedPaint.setStyle(Paint.Style.FILL);
        sharedPaint.setStrokeWidth(strokeWidth);
        sharedPaint.setColor(strokeColor);
        // Drawn from startY down to startY plus length; with FILL style the stroke width still
        // sets the line thickness.
        canvas.drawLine(x, startY, x, startY + length, sharedPaint);
    }

    /**
     * reset() would normally clear anti-aliasing and filtering, so they are turned back on after
     * every reset.
     */
    public static class AntiAliasedPaint extends Paint {
        public AntiAliasedPaint() {
            setAntiAlias(true);
            setFilterBitmap(true);
        }

        @Override
        public void reset() {
            super.reset();
            setAntiAlias(true);
            setFilterBitmap(true);
        }
    }
}
