package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A generated icon for a site without a thumbnail: the first letter of its domain on a coloured
 * tile, drawn from the canvas origin.
 */
public class PlaceholderIcon {
    public final int width;
    public final int height;
    public final int backgroundColor;
    public final String label;
    public final boolean round;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public final Rect textBounds = new Rect();

    public PlaceholderIcon(int width, int height, int backgroundColor, String label, boolean round, boolean small) {
        this.width = width;
        this.height = height;
        this.backgroundColor = backgroundColor;
        this.label = label;
        this.round = round;
        paint.setTextSize(height * (small ? 0.5f : 0.4f));
        paint.setFakeBoldText(true);
    }

    public void draw(Canvas canvas) {
        rect.set(0, 0, width, height);
        float radius = round ? Math.min(width, height) / 2f : Math.min(width, height) / 8f;
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (label.isEmpty()) {
            return;
        }
        // White on dark tiles, black on light ones.
        int luminance = (299 * ((backgroundColor >> 16) & 0xff) + 587 * ((backgroundColor >> 8) & 0xff)
                + 114 * (backgroundColor & 0xff)) / 1000;
        paint.setColor(luminance > 160 ? 0xff000000 : 0xffffffff);
        paint.getTextBounds(label, 0, label.length(), textBounds);
        canvas.drawText(label, (width - paint.measureText(label)) / 2f,
                (height + textBounds.height()) / 2f, paint);
    }
}
