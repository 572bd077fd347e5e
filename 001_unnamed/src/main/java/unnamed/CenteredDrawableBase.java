/*
 * Grid item view that draws a subclass-supplied drawable centred in the icon bounds and ignores
 * highlight requests.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class CenteredDrawableBase extends GridItemTextView {

    public CenteredDrawableBase(Context context) {
        super(context);
    }

    public abstract Drawable getDrawable();

    /**
     * Offsets the canvas so the drawable's intrinsic box sits in the middle of bounds. For
     * example, left 10, width 100 and drawable width 40 give x = 10 + 60 / 2 = 40. Dividing by 2.f
     * keeps the half pixel when the difference is odd.
     */
    @Override
    public void drawIcon(Canvas canvas, Rect bounds) {
        Drawable drawable = getDrawable();

        // draw the drawable centered within bounds
        canvas.save();
        canvas.translate(
                bounds.left + (bounds.width() - drawable.getIntrinsicWidth()) / 2.f,
                bounds.top + (bounds.height() - drawable.getIntrinsicHeight()) / 2.f);
        drawable.draw(canvas);
        // The tint overlay is drawn over the unshifted bounds by GridItemTextView.IconDrawable.
        canvas.restore();
    }

    /**
     * Both highlight calls do nothing, so the icon never changes with highlight or night mode.
     */
    @Override
    public void setHighlighted(boolean forNightMode) {
    }

    @Override
    public void setHighlightedAnimated(boolean animated, boolean forNightMode) {
    }
}
