package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The gallery slot shown after the normal tabs while there are no private tabs: a rounded card
 * of the requested size, faded in and out.
 */
public class TabGalleryPlaceholder {
    public final TextureHolder texture;
    public final FloatAnimator fadeAnimator = new FloatAnimator();
    public int width;
    public int height;

    public TabGalleryPlaceholder(GlPainter painter) {
        texture = new TextureHolder(painter);
        fadeAnimator.setDuration(200.0F);
    }

    /**
     * Draws the card again only when the size changed.
     */
    public synchronized void prepare(Context context, int width, int height) {
        if (width <= 0 || height <= 0 || (width == this.width && height == this.height)) {
            return;
        }
        this.width = width;
        this.height = height;
        BitmapPool element = BitmapPool.obtainNamed(width, height, Bitmap.Config.ARGB_8888, 0,
                "tab-gallery-placeholder");
        if (element == null) {
            return;
        }
        Canvas canvas = new Canvas(element.bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(0x40, 0xff, 0xff, 0xff));
        float radius = context.getResources().getDisplayMetrics().density * 4.0F;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        BitmapHandle handle = BitmapHandle.fromPool(element);
        element.releaseRef();
        texture.setBitmap(handle);
        handle.release();
    }

    public void setTargetAlpha(float alpha) {
        if (fadeAnimator.targetValue != alpha) {
            fadeAnimator.animateTo(alpha);
        }
    }

    public float getAlpha() {
        return fadeAnimator.getValue();
    }

    public TextureHolder getTexture() {
        return texture;
    }

    public int getHeight() {
        return height;
    }

    public synchronized void release() {
        texture.destroy();
        width = 0;
        height = 0;
    }
}
