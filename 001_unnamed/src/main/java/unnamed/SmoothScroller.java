package unnamed;

import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Scroll positions over time for the tab gallery: eased moves to a point and decelerating flings;
 * computeScrollOffset() advances the current position to the animation time.
 */
public class SmoothScroller {
    public interface Listener {
        default void onScrollFinished() {
        }
    }

    /**
     * Deceleration of a fling, in pixels per second squared.
     */
    public static final float FLING_DECELERATION = 4000.0F;
    public static final int DEFAULT_DURATION = 250;

    public final Listener listener;
    public Interpolator interpolator = new DecelerateInterpolator();
    public int startX;
    public int startY;
    public int finalX;
    public int finalY;
    public int currX;
    public int currY;
    public int duration;
    public long startTime;
    public boolean finished = true;

    public SmoothScroller(Listener listener) {
        this.listener = listener;
    }

    public void startScroll(int startX, int startY, int dx, int dy) {
        animateTo(startX, startY, startX + dx, startY + dy, new DecelerateInterpolator(), DEFAULT_DURATION);
    }

    public void animateTo(int startX, int startY, int endX, int endY, Interpolator interpolator, int duration) {
        this.startX = startX;
        this.startY = startY;
        currX = startX;
        currY = startY;
        finalX = endX;
        finalY = endY;
        this.interpolator = interpolator;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        finished = false;
    }

    /**
     * The fling slows at a constant rate until it stops: it travels v * v / (2 * a) pixels in
     * v / a seconds.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY) {
        float speed = (float) Math.hypot(velocityX, velocityY);
        float seconds = speed / FLING_DECELERATION;
        float distance = speed * seconds / 2.0F;
        int endX = startX;
        int endY = startY;
        if (speed > 0.0F) {
            endX = startX + Math.round(distance * velocityX / speed);
            endY = startY + Math.round(distance * velocityY / speed);
        }
        animateTo(startX, startY, endX, endY, new DecelerateInterpolator(), Math.round(seconds * 1000.0F));
    }

    public boolean computeScrollOffset() {
        if (finished) {
            return false;
        }
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
        if (elapsed >= duration) {
            currX = finalX;
            currY = finalY;
            finished = true;
            listener.onScrollFinished();
        } else {
            float t = interpolator.getInterpolation(elapsed / (float) duration);
            currX = startX + Math.round((finalX - startX) * t);
            currY = startY + Math.round((finalY - startY) * t);
        }
        return true;
    }

    public void abortAnimation() {
        currX = finalX;
        currY = finalY;
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getCurrX() {
        return currX;
    }

    public int getFinalX() {
        return finalX;
    }

    public int getFinalY() {
        return finalY;
    }
}
