/*
 * Lays out a string centered within a given width, draws it onto a pooled bitmap and hands that
 * bitmap to a TextureHolder bound to a GlPainter. Every public method is synchronized on the
 * instance, so layout and target change together.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

public class TextRenderer {

    public final TextPaint paint = new TextPaint();
    public final TextureHolder bitmapTarget;

    public Layout layout;

    public TextRenderer(GlPainter painter, float textSize) {
        this.bitmapTarget = new TextureHolder(painter);

        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
    }

    public synchronized int getTextHeight() {
        return layout != null ? layout.getHeight() : 0;
    }

    public synchronized void render(int width, String text, int shadowColor) {
        // Empty or null text destroys the target without rendering. layout keeps its previous
        // value, so getTextHeight still reports the old height.
        if (TextUtils.isEmpty(text)) {
            clear();
            return;
        }

        // Text wider than width is cut at the end with an ellipsis so that it fits on one line.
        CharSequence ellipsizedText = TextUtils.ellipsize(text, paint, width,
                TextUtils.TruncateAt.END);

        TextLayoutBuilder builder = TextLayoutBuilder.obtain(ellipsizedText, 0,
                ellipsizedText.length(), paint, width);
        builder.alignment = Layout.Alignment.ALIGN_CENTER;
        builder.lineSpacingExtra = 1.0F;
        builder.lineSpacingMultiplier = 1.0F;
        builder.setIncludePad(false);
        layout = builder.build();

        int height = layout.getHeight();

        // The old bitmap is recycled first. If the pool returns null, the target is left without a
        // new bitmap.
        bitmapTarget.recycle();

        BitmapPool bmp = BitmapPool.obtain(width, height, Bitmap.Config.ARGB_8888, 0);
        if (bmp != null) {
            Canvas canvas = new Canvas(bmp.bitmap);
            // The paint color is set to shadowColor just before drawing, so the text is drawn in
            // that color.
            paint.setColor(shadowColor);
            layout.draw(canvas);
            BitmapHandle bitmap = BitmapHandle.fromPool(bmp);
            bitmapTarget.setBitmap(bitmap);
            // Both local references are released once the target holds the bitmap.
            bitmap.release();
            bmp.releaseRef();
        }
    }

    public synchronized TextureHolder getTarget() {
        return bitmapTarget;
    }

    public synchronized void clear() {
        bitmapTarget.destroy();
    }

}
