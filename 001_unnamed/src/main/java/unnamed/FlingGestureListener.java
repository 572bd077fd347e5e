/*
 * Watches touch gestures for a TouchScrollTracker. Any scroll or fling marks the tracker as
 * touch-driven.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.opera.android.browser.VerticalFlingEvent;

public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final TouchScrollTracker owner;

    public FlingGestureListener(TouchScrollTracker owner) {
        this.owner = owner;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Only flings whose vertical speed is greater than their horizontal speed reach the
        // scrollbar drawer and the global fling event. For example, a velocityY of -900 against a
        // velocityX of 200 is forwarded.
        owner.fromTouch = true;
        if (Math.abs(velocityY) > Math.abs(velocityX)) {
            owner.scrollbarDrawer.handleFling(velocityY);
            VerticalFlingEvent.dispatchFling(velocityY);
        }
        // Returning false leaves the fling unconsumed for other handlers.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        owner.fromTouch = true;
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

}
