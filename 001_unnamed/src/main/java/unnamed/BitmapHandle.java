/*
 * Reference-counted image handle backed either by a pooled bitmap or by a Timeline, which is built
 * from the pooled bitmap the first time it is requested. Each handle starts with one reference,
 * and retain and release move the count. When the count reaches zero, the handle gives up its
 * reference on the pool entry. fromDrawable renders a drawable into a pooled bitmap, and scale
 * returns a resized Timeline-backed handle.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * Bitmap container with reference counting.
 */
public class BitmapHandle {

    public static final TraceSection SCALE_TRACE =
            new TraceSection("CachableBitmap createScaled");
    public static final TraceSection BLANK_TRACE =
            new TraceSection("CachableBitmap isBlank");
    public static final TraceSection NATIVE_TRACE =
            new TraceSection("CachableBitmap getNative");


    /**
     * Reference count.
     */
    public int refCount;
    /**
     * Holds one pool reference from construction until the count reaches zero; null for handles
     * built from a Timeline.
     */
    public BitmapPool pooled;
    /**
     * Created lazily from the pooled bitmap the first time it is needed.
     * @see #getTimeline
     */
    public Timeline timeline;

    public BitmapHandle(Timeline timeline) {
        this.refCount = 1;
        this.pooled = null;
        this.timeline = timeline;
    }

    public BitmapHandle(BitmapPool pooled) {
        this.refCount = 1;
        this.timeline = null;
        this.pooled = pooled;
        this.pooled.acquire();
    }

    /**
     * Convert a Drawable to a BitmapHandle.
     */
    @Nullable
    public static BitmapHandle fromDrawable(
            Drawable drawable, Bitmap.Config config, String key) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        BitmapPool element = BitmapPool.obtainNamed(width, height, config, 0, key);
        if (element == null) {
            return null;
        }
        Canvas canvas = new Canvas(element.bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        BitmapHandle r = BitmapHandle.fromPool(element);
        // The handle took its own reference in its constructor, so the reference obtained above is
        // dropped and the caller owns only the handle.
        element.releaseRef();
        return r;
    }

    @Nullable
    public static BitmapHandle fromTimeline(Timeline timeline) {
        return timeline != null ? new BitmapHandle(timeline) : null;
    }

    @Nullable
    public static BitmapHandle fromPool(BitmapPool pooled) {
        return pooled != null ? new BitmapHandle(pooled) : null;
    }

    /**
     * Create a scaled bitmap from this image.
     */
    @Nullable
    public BitmapHandle scale(int width, int height) {
        if (width == width() && height == height()) {
            // Returns this
            retain();
            return this;
        }
        Timeline timeline = getTimeline();
        if (timeline != null) {
            SCALE_TRACE.begin();
            // A null result, or a missing Timeline, makes this method return null.
            Timeline scaled = timeline.withRange(width, height);
            if (scaled != null) {
                SCALE_TRACE.end();
                return fromTimeline(scaled);
            }
        }
        return null;
    }

    public int height() {
        if (timeline != null) {
            return timeline.getHeight();
        }
        return pooled.getHeight();
    }

    public int width() {
        if (timeline != null) {
            return timeline.getWidth();
        }
        return pooled.getWidth();
    }

    /**
     * Once retained, a BitmapHandle must be released.
     * @see #release()
     */
    public void retain() {
        refCount += 1;
    }

    @Nullable
    public Timeline getTimeline() {
        // The first call converts the pooled bitmap and caches the result, so pooled must still be
        // non-null, which is no longer true after a pool-backed handle's last release.
        if (timeline == null) {
            NATIVE_TRACE.begin();
            Bitmap bitmap = pooled.bitmap;
            timeline = ImageFactory.instance.fromBitmap(bitmap);
            NATIVE_TRACE.end();
        }
        return timeline;
    }

    /**
     * Once retained, a BitmapHandle must be released.
     * @see #retain()
     */
    public void release() {
        refCount -= 1;
        // At zero the pool reference is returned once and pooled is cleared; a further release
        // drops the count below zero and skips this branch.
        if (refCount == 0) {
            if (pooled != null) {
                pooled.releaseRef();
                pooled = null;
            }
        }
    }
}
