/*
 * Wraps another drawable and draws it rotated about the centre of its bounds, by an angle that
 * follows the drawable level. Bounds, state, level, alpha, color filter and visibility are passed
 * down to the wrapped drawable, and its size, opacity and padding are read from it. Because it is
 * the wrapped drawable's callback, it forwards invalidate and schedule requests to its own
 * callback with itself as the source, so the host sees a single drawable.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class RotatingDrawable extends Drawable
        implements Drawable.Callback {
    public ColorFilter colorFilter;
    public final Drawable wrapped;
    public float rotation;
    public float startDegrees;
    public float endDegrees;

    public RotatingDrawable(Drawable wrapped) {
        this.wrapped = wrapped;
        // Starts with the wrapped drawable's bounds; onBoundsChange later pushes the same bounds
        // back down.
        this.setBounds(this.wrapped.getBounds());
        wrapped.setCallback(this);
    }

    public void draw(Canvas canvas) {
        // Restoring to the saved count undoes the rotation, so later drawing on the same canvas is
        // not rotated.
        int saveCount = canvas.save();
        Rect bounds = this.getBounds();
        float degrees = this.rotation;
        float width = (float) bounds.width();
        float height = (float) bounds.height();
        // The pivot is the centre of the bounds.
        canvas.rotate(degrees, bounds.left + width / 2.0F, bounds.top + height / 2.0F);
        this.wrapped.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Returns only the filter last set here; it is not read back from the wrapped drawable.
     */
    public ColorFilter getColorFilter() {
        return this.colorFilter;
    }

    public int getIntrinsicHeight() {
        return this.wrapped.getIntrinsicHeight();
    }

    public int getIntrinsicWidth() {
        return this.wrapped.getIntrinsicWidth();
    }

    public int getOpacity() {
        return this.wrapped.getOpacity();
    }

    public boolean getPadding(Rect padding) {
        return this.wrapped.getPadding(padding);
    }

    public void invalidateDrawable(Drawable drawable) {
        Drawable.Callback callback = this.getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }

    }

    public boolean isStateful() {
        return this.wrapped.isStateful();
    }

    public void onBoundsChange(Rect bounds) {
        this.wrapped.setBounds(bounds);
    }

    // Maps the level (0..10000) linearly onto the range from startDegrees to endDegrees.
    public boolean onLevelChange(int level) {
        this.wrapped.setLevel(level);
        Rect bounds = this.getBounds();
        this.wrapped.setBounds(bounds);
        float fraction = (float) level;
        float start = this.startDegrees;
        // For example, with startDegrees 0 and endDegrees 360, level 2500 gives 2500 / 10000 * 360
        // = 90 degrees; level 0 gives startDegrees.
        this.rotation = fraction / 10000.0F * (this.endDegrees - start) + start;
        this.invalidateSelf();
        return true;
    }

    public boolean onStateChange(int[] state) {
        boolean changed = this.wrapped.setState(state);
        Rect bounds = this.getBounds();
        this.wrapped.setBounds(bounds);
        return changed;
    }

    public void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
        Drawable.Callback callback = this.getCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, runnable, when);
        }

    }

    public void setAlpha(int alpha) {
        this.wrapped.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        this.wrapped.setColorFilter(colorFilter);
    }

    public boolean setVisible(boolean visible, boolean restart) {
        this.wrapped.setVisible(visible, restart);
        // The wrapped drawable's result is ignored; the return value reports whether this
        // wrapper's own visibility changed.
        return super.setVisible(visible, restart);
    }

    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        Drawable.Callback callback = this.getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, runnable);
        }

    }
}
