/*
 * Rewrites scroll distances from a GestureDetector before passing them to onScrollDelta. The first
 * scroll after a single-pointer down adds the whole movement since the down event to the reported
 * distance and resets the smoothing state. Later scrolls on screens of density bucket 240 or lower
 * drop any delta that runs against the smoothed direction, then move the smoothed value halfway
 * toward the new delta. Denser screens pass distances through unchanged.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SmoothScrollListener extends GestureDetector.SimpleOnGestureListener {
    public float lastY;
    /**
     * Running halfway averages of the reported distances, compared by sign with each new distance;
     * a value of 0 lets any direction through.
     */
    public float smoothedX;
    public float smoothedY;
    public boolean firstScroll = false;

    /**
     * Hook for subclasses; its result becomes onDown's return value.
     */
    public boolean shouldConsumeDown(MotionEvent event) {
        return false;
    }

    /**
     * Receives the adjusted distances from onScroll, which is final, so subclasses handle
     * scrolling here.
     */
    public boolean onScrollDelta(
            MotionEvent downEvent, MotionEvent moveEvent,
            float distanceX, float distanceY) {
        throw null;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // Only single-pointer downs arm the first-scroll path; a down with more pointers leaves
        // the flag unchanged.
        if (event.getPointerCount() == 1) {
            this.firstScroll = true;
        }
        return shouldConsumeDown(event);
    }

    @Override
    public final boolean onScroll(
            MotionEvent downEvent, MotionEvent moveEvent,
            float distanceX, float distanceY) {
        float currDistanceX;
        float currDistanceY;
        if (this.firstScroll) {
            if (!(downEvent == null)) {
                // Adds the whole movement since the down event; for example, down y 100, move y
                // 130 and distanceY -5 give 130 - 100 - 5 = 25.
                currDistanceX = moveEvent.getX() - downEvent.getX() + distanceX;
                currDistanceY = moveEvent.getY() - downEvent.getY() + distanceY;
                moveEvent.getX();
                this.lastY = moveEvent.getY();
                // Resets the smoothing so that the next scroll accepts either direction.
                this.smoothedY = 0.0f;
                this.smoothedX = 0.0f;
            } else {
                currDistanceY = distanceY;
                currDistanceX = distanceX;
            }
            // A first scroll with no down event passes its distances through and still clears the
            // flag.
            this.firstScroll = false;
        } else {
            DeviceUtils.initDisplay();
            // On low-density screens, drop deltas that reverse the running direction and smooth the rest
            if (DeviceUtils.screenBucketDensity <= 240) {
                // For example, smoothedX 4 and distanceX -3 differ in sign, so X is sent as 0, and
                // smoothedX becomes 4 + (-3 - 4) / 2 = 0.5.
                float prevX = this.smoothedX;
                currDistanceX = !((prevX == 0.0f
                        || Math.signum(prevX) == Math.signum(distanceX))) ? 0.0f : distanceX;
                float prevY = this.smoothedY;
                currDistanceY = (prevY == 0.0f
                        || (Math.signum(prevY) == Math.signum(distanceY))) ? distanceY : 0.0f;
                // The average is updated even when the delta was dropped, so a steady reversal
                // soon flips the sign and gets through.
                this.smoothedX = prevX + ((distanceX - prevX) / 2.0f);
                this.smoothedY = prevY + ((distanceY - prevY) / 2.0f);
            } else {
                currDistanceY = distanceY;
                currDistanceX = distanceX;
            }
        }
        return onScrollDelta(downEvent, moveEvent, currDistanceX, currDistanceY);
    }
}
