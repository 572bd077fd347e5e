/*
 * Decides whether a touch on a TextView lands on one of its compound drawables. hitTestDrawable
 * works out where the drawable sits for the given side from the view's padding, compound padding,
 * scroll and size. It then widens that box by the compound drawable padding and tests the event
 * point against it. The outcome is stored in touchedDrawable and touchedSide, which
 * hasTouchedDrawable reads. The two static scratch objects are shared by every instance and are
 * overwritten on each call.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.TextView;

public final class CompoundDrawableTouchHelper {
    public interface Listener {

    }

    public enum Side {LEFT, TOP, RIGHT, BOTTOM}

    /**
     * Scratch rectangle and offset shared by all helpers; hitTestDrawable resets both before use,
     * so no value carries over between calls.
     */
    public static Rect sDrawableBounds = new Rect();
    public static Point sDrawableOffset = new Point();
    public final TextView textView;
    public Listener listener;
    /**
     * Set together with touchedSide by a hit and cleared together by a miss, so the two are either
     * both set or both null.
     */
    public Drawable touchedDrawable;
    public Side touchedSide;

    public CompoundDrawableTouchHelper(TextView textView) {
        this.textView = textView;
    }

    /**
     * True only after the most recent hitTestDrawable call found a hit.
     */
    public final boolean hasTouchedDrawable() {
        return touchedDrawable != null && touchedSide != null;
    }

    /**
     * The drawable's own bounds give its size; the switch supplies where it is placed inside the
     * view, and the result is written to the touched fields as well as returned.
     */
    public final boolean hitTestDrawable(MotionEvent event, Drawable drawable, Side side) {
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        int drawablePadding = textView.getCompoundDrawablePadding();
        sDrawableBounds.set(drawable.getBounds());
        sDrawableOffset.x = 0;
        sDrawableOffset.y = 0;
        int vPadStart = textView.getCompoundPaddingLeft();
        int vPadTop = textView.getCompoundPaddingTop();
        int vPadEnd = textView.getCompoundPaddingRight();
        int vPadBottom = textView.getCompoundPaddingBottom();
        int vScrollX = textView.getScrollX();
        int vScrollY = textView.getScrollY();
        int vRight = textView.getRight();
        int vLeft = textView.getLeft();
        int vBottom = textView.getBottom();
        int vTop = textView.getTop();
        // Height and width between the compound paddings, used to centre a side drawable along the
        // other axis.
        int vContentHeight = vBottom - vTop - vPadBottom - vPadTop;
        int vContentWidth = vRight - vLeft - vPadEnd - vPadStart;
        switch (side) {
            case LEFT:
                sDrawableOffset.x = vScrollX + textView.getPaddingLeft();
                // Example: top 0, bottom 100, compound padding 10 and 10 gives content height 80;
                // a 20-pixel drawable with no scroll gets y = 10 + (80 - 20) / 2 = 40.
                sDrawableOffset.y = vScrollY + vPadTop + ((vContentHeight - sDrawableBounds.height()) / 2);
                break;
            case TOP:
                sDrawableOffset.x = vScrollX + vPadStart + ((vContentWidth - sDrawableBounds.width()) / 2);
                sDrawableOffset.y = vScrollY + textView.getPaddingTop();
                break;
            case RIGHT:
                // Right edge in the view's own coordinates is width minus right padding, and the
                // drawable's width is subtracted to get its left edge.
                sDrawableOffset.x = vScrollX + vRight - vLeft - textView.getPaddingRight() -
                        sDrawableBounds.width();
                sDrawableOffset.y = vScrollY + vPadTop + ((vContentHeight - sDrawableBounds.height()) / 2);
                break;
            case BOTTOM:
                sDrawableOffset.x = vScrollX + vPadStart + ((vContentWidth - sDrawableBounds.width()) / 2);
                sDrawableOffset.y = vScrollY + vBottom - vTop - textView.getPaddingBottom() -
                        sDrawableBounds.height();
                break;
        }
        sDrawableBounds.offset(sDrawableOffset.x, sDrawableOffset.y);
        // A negative inset grows the box by the drawable padding on every side, so touches in that
        // gap still count as a hit.
        sDrawableBounds.inset(-drawablePadding, -drawablePadding);
        if (sDrawableBounds.contains(touchX, touchY)) {
            touchedDrawable = drawable;
            touchedSide = side;
            return true;
        }
        touchedDrawable = null;
        touchedSide = null;
        return false;
    }
}
