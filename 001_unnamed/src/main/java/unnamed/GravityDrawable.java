package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

/**
 * Draws another drawable at its intrinsic size, placed within the bounds by a gravity.
 */
public class GravityDrawable extends DrawableWrapper {
    public final int gravity;
    public final Rect placed = new Rect();

    public GravityDrawable(Drawable drawable, int gravity) {
        super(drawable);
        this.gravity = gravity;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        Drawable wrapped = getWrappedDrawable();
        int width = wrapped.getIntrinsicWidth() < 0 ? bounds.width() : wrapped.getIntrinsicWidth();
        int height = wrapped.getIntrinsicHeight() < 0 ? bounds.height() : wrapped.getIntrinsicHeight();
        Gravity.apply(gravity, width, height, bounds, placed);
        wrapped.setBounds(placed);
    }
}
