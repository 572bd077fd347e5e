/*
 * Turns drag positions into start and stop signals for edge auto-scrolling of scrollHost. onDrag
 * keeps the gesture state in the fields: the first call records the down point, later calls wait
 * for movement past the touch slop, and once a drag has started each move goes straight to
 * handleEdgeScroll. That method maps the position into the host's frame with toScreenY, tests the
 * top and bottom bands of edgeAreaSize, and tells scrollListener to start or stop. resetState
 * clears the gesture.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewConfiguration;

import com.opera.mini.nativc.R;

/**
 * Auto-scrolls a view while a drag moves into its top or bottom edge area.
 * Holds reusable state for touch handling.
 */
public class EdgeAutoScroller<SV extends ScrollableView> {

    public final SV scrollHost;
    public final View anchorView;
    public final float edgeAreaSize;
    public final EdgeScrollListener scrollListener;

    public final float touchSlop;
    public final PointF touchDownPoint = new PointF(-1, -1);
    public float lastY = -1;
    public final int[] locationBuffer = new int[2];
    public boolean dragStarted;
    public boolean horizontalAllowed;

    public EdgeAutoScroller(Context context, Resources res, SV scrollHost, View anchorView,
                     EdgeScrollListener scrollListener) {
        this.scrollHost = scrollHost;
        this.anchorView = anchorView;
        this.scrollListener = scrollListener;
        edgeAreaSize = res.getDimension(R.dimen.grid_scroll_area);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        clearTouch();
    }

    public void resetState() {
        clearTouch();
    }

    public final boolean onDrag(float x, float y) {
        // Once the drag has started, the direction comes from the last move: lastY 100 followed by
        // y 97 gives dy -3, which is UP.
        if (dragStarted) {
            float dy = y - lastY;
            lastY = y;
            return handleEdgeScroll(y, Direction.fromDelta(dy));
        } else {
            lastY = y;
        }
        if (touchDownPoint.x != -1 && touchDownPoint.y != -1) {
            float dx = x - touchDownPoint.x;
            float dy = y - touchDownPoint.y;
            // Vertical movement needs only half the slop, e.g. more than 8 with a slop of 16.
            // Horizontal movement needs the full slop and counts only when horizontalAllowed is
            // set.
            if (Math.abs(dy) > touchSlop / 2
                    || horizontalAllowed && Math.abs(dx) > touchSlop) {
                // Without horizontal permission, a move counts only when it is no more horizontal
                // than vertical.
                boolean allowed = horizontalAllowed || (Math.abs(dx) <= Math.abs(dy));
                if (!horizontalAllowed && !allowed) {
                    // Mostly horizontal movement: restart tracking from here
                    touchDownPoint.x = x;
                    touchDownPoint.y = y;
                }
                if (allowed) {
                    boolean handled = handleEdgeScroll(y, Direction.fromDelta(dy));
                    if (handled) {
                        dragStarted = true;
                    } else {
                        float screenY = toScreenY(y);
                        // A drag that starts outside both edge bands is marked started, so later
                        // moves skip the slop check.
                        if (!isAboveTopEdge(screenY) && !isBelowBottomEdge(screenY)) {
                            dragStarted = true;
                        }
                    }
                    return handled;
                }
            }
            return false;
        }
        // The first call of a gesture only records the down point.
        touchDownPoint.x = x;
        touchDownPoint.y = y;
        return false;
    }

    public final boolean handleEdgeScroll(float touchY, Direction direction) {
        float y = toScreenY(touchY);
        // An UNKNOWN direction passes both direction checks, so a move under one pixel does not
        // block either edge.
        if (isAboveTopEdge(y) && scrollHost.canScrollUp() && direction.canScrollUp()) {
            scrollListener.startScroll(true);
            return true;
        }
        if (isBelowBottomEdge(y) && scrollHost.canScrollDown() && direction.canScrollDown()) {
            scrollListener.startScroll(false);
            return true;
        }
        scrollListener.stop();
        return false;
    }

    public final float toScreenY(float touchY) {
        if (anchorView != null) {
            scrollHost.getLocationOnScreen(locationBuffer);
            int hostTop = locationBuffer[1];
            anchorView.getLocationOnScreen(locationBuffer);
            int anchorTop = locationBuffer[1];
            // Adds the anchor's offset from the host top, turning anchor-relative touches into
            // host-relative ones.
            return touchY + (anchorTop - hostTop);
        } else {
            // Without an anchor, the host's scroll offset is removed from the touch Y.
            return touchY - scrollHost.getScrollY();
        }
    }

    public final boolean isAboveTopEdge(float y) {
        return y < edgeAreaSize;
    }

    public final boolean isBelowBottomEdge(float y) {
        // E.g. with height 1000 and an edge of 48, positions below 952 are outside the bottom
        // band.
        return y > scrollHost.getHeight() - edgeAreaSize;
    }

    public final void clearTouch() {
        touchDownPoint.x = -1;
        touchDownPoint.y = -1;
        // Values of -1 mark that no gesture is active; onDrag tests the down point for -1.
        lastY = -1;
        dragStarted = false;
    }

    public enum Direction {
        UP, DOWN, UNKNOWN;

        public static Direction fromDelta(float dy) {
            // Moves under one pixel give UNKNOWN, which allows scrolling either way.
            if (Math.abs(dy) < 1) {
                return UNKNOWN;
            }
            return dy < 0 ? UP : DOWN;
        }

        public boolean canScrollUp() {
            return this != DOWN;
        }

        public boolean canScrollDown() {
            return this != UP;
        }
    }
}
