/*
 * Makes a RecyclerView settle with one item centred and move one item per fling. findSnapView
 * picks the child nearest the container centre, and calculateDistanceToFinalSnap gives the offset
 * that centres a view. findTargetSnapPosition steps one position from the first visible child,
 * using the fling direction and whether the layout is reversed. createScroller returns a smooth
 * scroller that uses those distances. The orientation helpers are cached and rebuilt whenever a
 * different layout manager is passed in.
 */
package unnamed;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PagerSnapHelper extends SnapHelperBase {
    /**
     * Cached per layout manager; the getters replace an entry when it was built for a different
     * layout manager.
     */
    public OrientationHelper verticalHelper;
    public OrientationHelper horizontalHelper;

    @Override
    public SnapSmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        // Returns null when the layout manager cannot supply scroll vectors, so no smooth scroller
        // is created for it.
        return !(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) ? null : new SnapSmoothScroller(this.recyclerView.getContext()) {
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The speed per pixel is 100 divided by the screen density, e.g. 0.25 at 400 dpi,
                // so denser screens get a smaller value per pixel.
                return 100f/displayMetrics.densityDpi;
            }

            @Override
            public void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                // Once the target view is laid out, the remaining snap distance is taken from
                // calculateDistanceToFinalSnap and the deceleration time from the larger axis; a
                // zero duration leaves the action unchanged.
                int[] distances = PagerSnapHelper.this.calculateDistanceToFinalSnap(PagerSnapHelper.this.recyclerView.getLayoutManager(), targetView);
                int dx = distances[0];
                int dy = distances[1];
                int duration = this.calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (duration > 0) {
                    action.update(dx, dy, duration, this.mDecelerateInterpolator);
                }

            }

            @Override
            public int calculateTimeForScrolling(int distance) {
                // Scroll time is capped at 100, whatever the distance.
                return Math.min(100, super.calculateTimeForScrolling(distance));
            }
        };
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // An axis the layout manager cannot scroll always gets 0, so a vertical list never
        // receives a horizontal correction.
        int[] distances = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            distances[0] = this.distanceToCenter(layoutManager, targetView, this.getHorizontalHelper(layoutManager));
        } else {
            distances[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            distances[1] = this.distanceToCenter(layoutManager, targetView, this.getVerticalHelper(layoutManager));
        } else {
            distances[1] = 0;
        }

        return distances;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View snapView = null;
        // Vertical is checked first; a layout manager that scrolls in neither direction yields
        // null.
        if (layoutManager.canScrollVertically()) {
            snapView = this.findCenterView(layoutManager, this.getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            snapView = this.findCenterView(layoutManager, this.getHorizontalHelper(layoutManager));
        }

        return snapView;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Returns -1 for an empty adapter, when no child is attached, or when the start view has
        // no position.
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return -1;
        } else {
            View startView = null;
            if (layoutManager.canScrollVertically()) {
                startView = this.findStartView(layoutManager, this.getVerticalHelper(layoutManager));
            } else if (layoutManager.canScrollHorizontally()) {
                startView = this.findStartView(layoutManager, this.getHorizontalHelper(layoutManager));
            }

            if (startView == null) {
                return -1;
            } else {
                int position = layoutManager.getPosition(startView);
                if (position == -1) {
                    return -1;
                } else {
                    // Direction comes from the velocity on the horizontal axis if it can scroll,
                    // otherwise the vertical one; zero or negative velocity counts as backward.
                    boolean canScrollHorizontally = layoutManager.canScrollHorizontally();
                    boolean flingsForward;
                    PointF vectorForEnd;
                    if (canScrollHorizontally) {
                        if (velocityX > 0) {
                            flingsForward = true;
                        } else {
                            flingsForward = false;
                        }
                    } else if (velocityY > 0) {
                        flingsForward = true;
                    } else {
                        flingsForward = false;
                    }

                    boolean forwardDirection = flingsForward;
                    boolean reverseLayout = false;
                    // The layout counts as reversed when the scroll vector toward the last item
                    // points negative on either axis.
                    if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
                        vectorForEnd = ((RecyclerView.SmoothScroller.ScrollVectorProvider)layoutManager).computeScrollVectorForPosition(itemCount - 1);
                        if (vectorForEnd != null && (vectorForEnd.x < 0.0F || vectorForEnd.y < 0.0F)) {
                            reverseLayout = true;
                        }
                    }

                    // Example: start position 5 gives 6 for a forward fling and 5 for a backward
                    // one; in a reversed layout a forward fling gives 4.
                    if (reverseLayout) {
                        if (forwardDirection) {
                            --position;
                        }
                    } else if (forwardDirection) {
                        ++position;
                    }
                    return position;
                }
            }
        }
    }

    /**
     * Positive results mean the child's centre lies past the container centre. Example: start 100
     * and size 200 give child centre 200; with padding start 20 and total space 400 the container
     * centre is 220, so the distance is -20. Without clipToPadding the centre is half of getEnd.
     */
    public final int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
        int childStart = helper.getDecoratedStart(targetView);

        int childCenter = helper.getDecoratedMeasurement(targetView)/2 + childStart;

        int containerCenter;
        if (layoutManager.getClipToPadding()) {
            int startAfterPadding = helper.getStartAfterPadding();

            containerCenter = helper.getTotalSpace()/2 + startAfterPadding;
        } else {
            containerCenter = helper.getEnd()/2;
        }
        int distance = childCenter - containerCenter;

        return distance;
    }

    /**
     * Strict comparison keeps the earlier child when two are equally close; the container centre
     * is computed the same way as in distanceToCenter.
     */
    public final View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if(0 == childCount) {
            return null;
        }

        View closestChild = null;

        // The container centre does not depend on the child, so every iteration gets the same
        // value.
        int containerCenter = 0;
        int absClosest = Integer.MAX_VALUE;
        for(int index = 0; index < childCount; index++) {
            View child = layoutManager.getChildAt(index);

            int childStart = helper.getDecoratedStart(child);
            int childCenter = helper.getDecoratedMeasurement(child)/2 + childStart;

            label74: {
            if (layoutManager.getClipToPadding()) {
                int startAfterPadding = helper.getStartAfterPadding();
                int center = helper.getTotalSpace()/2 + startAfterPadding;

                containerCenter = center;
                break label74;
            }


            containerCenter = helper.getEnd()/2;
            }


            int absDistance = Math.abs(childCenter - containerCenter);

            if(absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * Returns the attached child with the smallest decorated start; on a tie the earlier child
     * index wins.
     */
    public final View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if(0 == childCount) {
            return null;
        }

        View startChild = null;
        int minStart = Integer.MAX_VALUE;
        for(int index = 0; index < childCount; index++) {
            View child = layoutManager.getChildAt(index);
            int childStart = helper.getDecoratedStart(child);
            int currentMin = minStart;
            if(childStart < currentMin)
            {
                minStart = childStart;
                startChild = child;
            }
        }
        return startChild;
    }

    public final OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        // The comparison is by reference, so passing a different layout manager always creates a
        // new helper.
        if (this.horizontalHelper == null ||  this.horizontalHelper.mLayoutManager != layoutManager) {
            this.horizontalHelper = new HorizontalOrientationHelper(layoutManager);
        }
        return this.horizontalHelper;
    }

    public final OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (this.verticalHelper == null || this.verticalHelper.mLayoutManager != layoutManager) {
            this.verticalHelper = new VerticalOrientationHelper(layoutManager);
        }

        return this.verticalHelper;
    }
}
