package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Locale;

/**
 * A generated site icon: the first letter of the site's domain in white on a block of the site's
 * color with the given corner radius. Once rendered into bitmap, draw() copies the bitmap.
 */
public class SyncedIconRenderer {
    public final int width;
    public final int height;
    public final float cornerRadius;
    public final int color;
    public final String letter;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Bitmap bitmap;

    public SyncedIconRenderer(Context context, int width, int height, float cornerRadius, int color,
            DomainParts parts) {
        this.width = width;
        this.height = height;
        this.cornerRadius = cornerRadius;
        this.color = color;
        String domain = parts != null ? parts.domain : null;
        letter = domain == null || domain.isEmpty() ? "" : domain.substring(0, 1).toUpperCase(Locale.ROOT);
    }

    public void renderInto(Canvas canvas) {
        paint.setColor(color);
        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);
        if (letter.isEmpty()) {
            return;
        }
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(height * 0.5F);
        float baseline = height / 2.0F - (paint.descent() + paint.ascent()) / 2.0F;
        canvas.drawText(letter, width / 2.0F, baseline, paint);
    }

    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            renderInto(canvas);
        }
    }
}
