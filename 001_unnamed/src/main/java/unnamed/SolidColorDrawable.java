/*
 * Drawable that fills its bounds with one anti-aliased color. setColor invalidates only on an
 * actual change, and getOpacity derives the pixel format from the color's alpha.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SolidColorDrawable extends Drawable {
    public final Paint paint;

    public SolidColorDrawable(int color) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
    }

    @Override
    public int getOpacity() {
        int alpha = Color.alpha(paint.getColor());
        if (alpha == 0) {
            return PixelFormat.TRANSPARENT;
        }
        // For example, alpha 0x80 gives TRANSLUCENT, 0xFF gives OPAQUE and 0 gives TRANSPARENT.
        return alpha == 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }

    public void setColor(int color) {
        // Setting the same color again skips invalidateSelf and so avoids a redundant redraw.
        if (paint.getColor() != color) {
            paint.setColor(color);
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }
}
