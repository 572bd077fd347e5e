/*
 * Holds scrolling state for an edge-driven scroll: a Scroller with accelerate-decelerate easing,
 * per-axis bounds and overscroll flags in two-element arrays indexed 0 for x and 1 for y, and
 * thresholds derived from a size. currentAxisPos reads the Scroller's position and bounds it
 * through clampAxis.
 */
package unnamed;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

public class EdgeScroller {
    public int currX;
    public int currY;
    public final int dpi;
    public final int edgeThreshold;
    public boolean finished;
    public final int maxVelocity;
    public final int[] maxPos = new int[2];
    public final int[] minPos = new int[2];
    public final boolean[] overscrollFlags = new boolean[2];
    public final Scroller scroller;
    public int startX;
    public int startY;
    /** Bounds of the text area being scrolled across, and the view width, in view pixels. */
    public int minX;
    public int maxX;
    public int viewportWidth;
    public int offset;
    public boolean scrolling;

    public EdgeScroller(Context context, int size) {
        this.scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        this.dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Ten percent of size, using integer division; for example, size 500 gives 50.
        this.edgeThreshold = (size * 10) / 100;
        // Scales as a quarter of size above 200 and is fixed at 50 otherwise; size 400 gives 100,
        // and size 200 gives 50 on either branch.
        this.maxVelocity = size > 200 ? (size * 50) / 200 : 50;
    }

    /**
     * Returns the larger of value and the smaller of min and max; clamp(5, 10, 20) gives 10.
     */
    public final int clamp(int value, int min, int max) {
        return Math.max(value, Math.min(min, max));
    }

    /**
     * When the axis's overscroll flag is set, the value is capped at minPos; otherwise it is
     * floored at minPos.
     */
    public final int clampAxis(int value, boolean horizontal) {
        int index = !horizontal ? 1 : 0;
        return this.overscrollFlags[index] ? Math.min(value, this.minPos[index]) : Math.max(value, this.minPos[index]);
    }

    public final int currentAxisPos(boolean horizontal) {
        return clampAxis(horizontal ? this.scroller.getCurrX() : this.scroller.getCurrY(), horizontal);
    }

    public void abort() {
        this.scroller.abortAnimation();
    }

    /**
     * A non-negative delta adds value to target[1] and returns true; a negative delta subtracts
     * value from target[0] and returns false.
     */
    public final boolean accumulateDelta(int delta, int[] target, int value) {
        if (delta >= 0) {
            target[1] = target[1] + value;
            return true;
        }
        target[0] = target[0] - value;
        return false;
    }

    public int minX() {
        return this.minPos[0];
    }

    public int minY() {
        return this.minPos[1];
    }

    public boolean isScrollFinished() {
        return this.scroller.isFinished();
    }

    public void forceFinish() {
        this.scroller.forceFinished(true);
    }
}
