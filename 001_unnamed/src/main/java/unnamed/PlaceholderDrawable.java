package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.graphics.ColorUtils;

/**
 * Stands in for a site's missing image: a rounded rectangle of the site's colour with the first
 * letter of its name in the middle, in black or white, whichever reads better on that colour.
 */
public class PlaceholderDrawable extends Drawable {
    public final int width;
    public final int height;
    public final float cornerRadius;
    public final String letter;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();

    public PlaceholderDrawable(Context context, int width, int height, float cornerRadius, int color, CharSequence name) {
        this.width = width;
        this.height = height;
        this.cornerRadius = cornerRadius;
        this.letter = TextUtils.isEmpty(name) ? "" : name.subSequence(0, 1).toString().toUpperCase();
        fillPaint.setColor(color);
        textPaint.setColor(ColorUtils.calculateLuminance(color | 0xFF000000) > 0.5 ? Color.BLACK : Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Math.min(width, height) / 2f);
        setBounds(0, 0, width, height);
    }

    public PlaceholderDrawable(Context context, int width, int height, float cornerRadius, int color, DomainParts parts) {
        this(context, width, height, cornerRadius, color, parts.domain);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        rect.set(bounds);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
        if (!letter.isEmpty()) {
            float baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(letter, rect.centerX(), baseline, textPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
