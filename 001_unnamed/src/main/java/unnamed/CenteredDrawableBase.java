package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class CenteredDrawableBase extends DecorationBase {

    public CenteredDrawableBase(Context context) {
        super(context);
    }

    public abstract Drawable getDrawable();

    /**
     * An odd spare pixel goes to the right/bottom as a half pixel, since division is in float:
     * width 101, drawable 50 gives offset 25.5.
     */
    @Override
    public void render(Canvas canvas, Rect bounds) {
        Drawable drawable = getDrawable();

        // draw the drawable centered within bounds
        canvas.save();
        canvas.translate(
                bounds.left + (bounds.width() - drawable.getIntrinsicWidth()) / 2.f,
                bounds.top + (bounds.height() - drawable.getIntrinsicHeight()) / 2.f);
        drawable.draw(canvas);
        // Restored before the overlay so the overlay uses the unshifted bounds coordinates.
        canvas.restore();

        DecorationHelper.drawOverlay(this, canvas, bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void onNightModeChanged(boolean forNightMode) {
    }

    @Override
    public void onStateChanged(boolean animated, boolean forNightMode) {
    }
}
