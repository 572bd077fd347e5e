/*
 * Snaps a RecyclerView so that the child whose center lies nearest the container's center ends up
 * centered. findSnapView picks that child, and calculateDistanceToFinalSnap turns its offset into
 * pixel scroll amounts. On a fling, findTargetSnapPosition runs the inherited scroller to estimate
 * how far the fling would travel. It divides that by the average child size to get a position
 * jump, then clamps the result to the adapter range. Axis helpers are created lazily and reused
 * until a different layout manager is passed in.
 */
package unnamed;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CenterSnapHelper extends SnapHelperBase {

    /**
     * Cached axis helpers, rebuilt by the getters whenever the layout manager they wrap is not the
     * one passed in.
     */
    public OrientationHelper horizontalHelper;
    public OrientationHelper verticalHelper;


    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager,
                                      int velocityX, int velocityY) {

        // A fling target needs the layout direction, which only a ScrollVectorProvider can report,
        // so other layout managers get no fling target.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        final View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        final int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        // deltaJumps sign comes from the velocity which may not match the order of children in
        // the LayoutManager. To overcome this, we ask for a vector from the LayoutManager to
        // get the direction.
        final PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
        if (vectorForEnd == null) {
            // cannot get a vector for the given position.
            return RecyclerView.NO_POSITION;
        }

        int deltaJumps = 0;

        // The estimate is negated when the last item lies toward negative x, as in a reversed
        // layout, so a positive jump always means higher positions.
        if (layoutManager.canScrollHorizontally()) {
            deltaJumps = estimateNextPositionDiffForFling(layoutManager,
                    getHorizontalHelper(layoutManager), velocityX, 0);
            if (vectorForEnd.x < 0) {
                deltaJumps = -deltaJumps;
            }
        } else {
            deltaJumps = 0;
        }

        int vDeltaJumps;
        if (layoutManager.canScrollVertically())  {
            vDeltaJumps = estimateNextPositionDiffForFling(layoutManager,
                    getVerticalHelper(layoutManager), 0, velocityY);
            if (vectorForEnd.y < 0) {
                vDeltaJumps = -vDeltaJumps;
            }
        } else {
            vDeltaJumps = 0;
        }

        // When vertical scrolling is possible the vertical estimate replaces the horizontal one,
        // so a manager that scrolls both ways is driven only by velocityY.
        if (layoutManager.canScrollVertically()) {
            deltaJumps = vDeltaJumps;
        }

        // A zero jump yields NO_POSITION rather than the current position.
        if (deltaJumps == 0) {
            return RecyclerView.NO_POSITION;
        }

        // Clamp into [0, itemCount - 1]: with 10 items, current 8 and a jump of 4 gives 12,
        // clamped to 9; current 3 and a jump of -5 gives -2, clamped to 0.
        int targetPos = currentPosition + deltaJumps;
        if (targetPos < 0) {
            targetPos = 0;
        }
        if (targetPos >= itemCount) {
            targetPos = itemCount - 1;
        }
        return targetPos;
    }

    /**
     * Returns the signed pixel offset of the child's center from the container's center; scrolling
     * by it centers the child. Example: decorated start 100 and width 200 give child center 200;
     * with clipToPadding, start padding 0 and total space 300, the container center is 150, so the
     * result is 50.
     */
    public final int distanceToCenter(RecyclerView.LayoutManager layoutManager,
                                      View targetView, OrientationHelper helper) {
        final int childCenter = helper.getDecoratedStart(targetView)
                + (helper.getDecoratedMeasurement(targetView) / 2);
        final int containerCenter;
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            // Without clipping to padding, the container center is half the end coordinate, so
            // padding is not excluded.
            containerCenter = helper.getEnd() / 2;
        }
        return childCenter - containerCenter;
    }

    /**
     * Return the difference between the view position an the target.
     *
     * @param layoutManager The LayoutManager associated with the list.
     * @param helper        The relevant OrientationHelper for the attached LayoutManager.
     * @param velocityX     The fling velocity on the x axis.
     * @param velocityY     The fling velocity on the y axis.
     *
     * @return The diff between the target scroll position and the current position.
     */
    public final int estimateNextPositionDiffForFling(RecyclerView.LayoutManager layoutManager,
                                                      OrientationHelper helper, int velocityX, int velocityY) {
        // Flings from the origin with unbounded limits, so the scroller's final X or Y is the full
        // distance the fling would cover.
        scroller.fling(0, 0, velocityX, velocityY,
                Integer.MIN_VALUE, Integer.MAX_VALUE,
                Integer.MIN_VALUE, Integer.MAX_VALUE);
        // Average distance covered by one child; 1 when it cannot be measured.
        float distancePerChild = 1F;
        // Measures the average child size as the span from the lowest-positioned to the
        // highest-positioned attached child, divided by the number of positions between them.
        // Example: positions 4 to 7 spanning pixels 0 to 400 give 400 / 4 = 100 per child.
        // Children without a position are skipped.
        int childCount = layoutManager.getChildCount();
        if (childCount != 0) {
            View minPosView = null;
            View maxPosView = null;
            int minPos = Integer.MAX_VALUE;
            int maxPos = Integer.MIN_VALUE;
            for (int i = 0; i < childCount; i++) {
                View child = layoutManager.getChildAt(i);
                final int pos = layoutManager.getPosition(child);
                if (pos == RecyclerView.NO_POSITION) {
                    continue;
                }
                if (pos < minPos) {
                    minPos = pos;
                    minPosView = child;
                }
                if (pos > maxPos) {
                    maxPos = pos;
                    maxPosView = child;
                }
            }
            if (minPosView != null && maxPosView != null) {
                int start = Math.min(helper.getDecoratedStart(minPosView),
                        helper.getDecoratedStart(maxPosView));
                int end = Math.max(helper.getDecoratedEnd(minPosView),
                        helper.getDecoratedEnd(maxPosView));
                int distance = end - start;
                if (distance != 0) {
                    distancePerChild = 1F * distance / (maxPos - minPos + 1);
                }
            }
        }
        // A non-positive size would make the division meaningless, so no jump is reported.
        if (distancePerChild <= 0) {
            return 0;
        }
        // Uses whichever axis travelled further; the caller passes zero velocity on the other
        // axis.
        int distance =
                Math.abs(scroller.getFinalX()) > Math.abs(scroller.getFinalY())
                        ? scroller.getFinalX()
                        : scroller.getFinalY();
        // Rounds to the nearest whole jump: a final distance of 250 with 100 per child gives 2.5,
        // which rounds to 3.
        return Math.round(distance / distancePerChild);
    }

    /**
     * Returns {dx, dy}; an axis the layout manager cannot scroll gets 0.
     */
    @Override
    public int[] calculateDistanceToFinalSnap(
            RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView,
                    getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(layoutManager, targetView,
                    getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    /**
     * The vertical axis wins when both can scroll, matching the vertical preference in
     * findTargetSnapPosition; returns null when neither axis scrolls.
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));

        } else if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }

    /**
     * Compares the layout manager by identity, so attaching to another RecyclerView rebuilds the
     * helper.
     */
    public final OrientationHelper getHorizontalHelper(
            RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = new HorizontalAxisHelper(layoutManager);
        } else if(horizontalHelper.mLayoutManager != layoutManager) {
            horizontalHelper = new HorizontalAxisHelper(layoutManager);
        }
        return horizontalHelper;
    }

    public final OrientationHelper getVerticalHelper(
            RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = new VerticalAxisHelper(layoutManager);
        } else if(verticalHelper.mLayoutManager != layoutManager) {
            verticalHelper = new VerticalAxisHelper(layoutManager);
        }
        return verticalHelper;
    }

    /**
     * Scans every attached child for the smallest distance between its center and the container
     * center; with no children it returns null.
     */
    public final View findCenterView(RecyclerView.LayoutManager layoutManager,
                                     OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        final int center;
        // The center is computed the same way as in distanceToCenter, so the chosen child and its
        // snap offset agree.
        if (layoutManager.getClipToPadding()) {
            center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            center = helper.getEnd() / 2;
        }
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child)
                    + (helper.getDecoratedMeasurement(child) / 2);
            int absDistance = Math.abs(childCenter - center);

            /** if child center is closer than previous closest, set it as closest  **/
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }
}
