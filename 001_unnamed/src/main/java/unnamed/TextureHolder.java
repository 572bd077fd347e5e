/*
 * Holds a retained bitmap and uploads it as a GL texture through the painter only when needed.
 * setBitmap releases the old bitmap, retains the new one and marks it dirty. uploadTexture creates
 * or updates the texture when the bitmap is dirty or the handle is no longer valid, then records
 * scale factors. destroy drops both the bitmap and the texture. Every method except finalize locks
 * the instance, so the bitmap, flag and handle always change together.
 */
package unnamed;

import com.opera.android.tabui.MiniTextureManager;

public class TextureHolder {
    public static final TraceSection TRACE = new TraceSection("TextureBitmap texture gen/upload");
    public GlPainter.TextureHandle textureHandle;
    public final GlPainter painter;
    public BitmapHandle bitmap;
    public float scaleX;
    public float scaleY;
    public boolean dirty;

    public TextureHolder(final GlPainter painter) {
        this.painter = painter;
    }

    /**
     * Drops the bitmap only after it has been uploaded; a dirty bitmap is kept because its pixels
     * have not yet reached the texture.
     */
    public synchronized void recycle() {
        if (this.bitmap != null && !this.dirty) {
            this.setBitmap(null);
        }
    }

    public synchronized void setBitmap(final BitmapHandle bitmap) {
        // Setting the same bitmap again returns early, so the handle is not released and retained
        // again and the dirty flag is left as it is.
        if (this.bitmap == bitmap) {
            return;
        }
        if (this.bitmap != null) {
            this.bitmap.release();
        }
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            this.bitmap.retain();
            this.dirty = true;
        }
    }

    public synchronized BitmapHandle getBitmap() {
        return this.bitmap;
    }

    public synchronized int getHeight() {
        return (this.bitmap != null) ? this.bitmap.height() : 0;
    }

    public synchronized float getScaleX() {
        return this.scaleX;
    }

    public synchronized float getScaleY() {
        return this.scaleY;
    }

    public synchronized int uploadTexture() {
        if (this.dirty || !this.painter.isTextureValid(this.textureHandle)) {
            if (this.bitmap != null) {
                this.dirty = false;
                TextureHolder.TRACE.begin();
                if (this.painter.isTextureValid(this.textureHandle)) {
                    this.painter.updateTexture(this.textureHandle, this.bitmap);
                }
                else {
                    this.textureHandle = this.painter.createTexture(this.bitmap);
                }
                TextureHolder.TRACE.end();
                final int width = this.bitmap.width();
                final int height = this.bitmap.height();
                // The scale is the fraction of the adjusted texture size that the bitmap really
                // uses; for example, width 100 adjusted to 128 gives scaleX 0.78125.
                this.scaleX = (float) width / this.painter.adjustWidth(width);
                this.scaleY = (float) height / this.painter.adjustHeight(height);
            }
        }
        // Returns 0 while there is no valid texture, for example when no bitmap has been set since
        // the handle became invalid.
        return this.painter.isTextureValid(this.textureHandle) ? ((MiniTextureManager.Texture)this.textureHandle).textureId : 0;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public synchronized int getWidth() {
        return (this.bitmap != null) ? this.bitmap.width() : 0;
    }

    public synchronized void destroy() {
        this.setBitmap(null);
        this.painter.releaseTexture(this.textureHandle);
        this.textureHandle = null;
    }
}
