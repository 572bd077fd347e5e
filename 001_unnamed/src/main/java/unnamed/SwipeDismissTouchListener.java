/*
 * Touch listener that lets the user swipe ListView rows sideways to dismiss them. ACTION_DOWN
 * finds the touched row and its adapter item, ACTION_MOVE starts a swipe once horizontal travel
 * clearly dominates, and ACTION_UP decides by distance or fling speed whether the row slides
 * off-screen or snaps back. Each finished slide-out starts a height collapse through dismissItem;
 * pendingCount tracks rows still animating, and when it returns to zero the surviving items are
 * reported together to DismissCallback and their views restored. Rows marked through
 * setDismissable cannot start a swipe.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SwipeDismissTouchListener implements View.OnTouchListener {
    /**
     * True once the current gesture has passed the swipe threshold; only then do moves drag the
     * row and UP decide a dismissal.
     */
    public boolean swiping;
    public ListView listView;
    public int touchSlop;
    /**
     * Platform minimum fling speed multiplied by an integer resource factor.
     */
    public int minFlingVelocity;
    public int maxFlingVelocity;
    public long animationDuration;

    public DismissCallback callbacks;
    /**
     * Starts at 1 to mark the list as not yet measured; onTouch reads the list width while it is
     * below 2.
     */
    public int viewWidth = 1;

    /**
     * Slide-out listeners still running, kept so cancelPendingAnimations can flag them.
     */
    public List<DismissAnimatorListener> pendingListeners = new ArrayList<>();
    /**
     * Collapses started since the last batch was reported.
     */
    public List<PendingDismiss> pendingDismisses = new ArrayList<>();
    /**
     * Rows counted from the start of their slide-out until their collapse reports or their
     * slide-out is cancelled; the batch is reported when it reaches zero.
     */
    public int pendingCount = 0;

    public View downView;
    public Object downItem;
    /**
     * Adapter position of the touched row, or -1 when none.
     */
    public int downPosition;

    public PointF downPoint = new PointF();
    public VelocityTracker velocityTracker;
    public boolean paused;
    public final Rect hitRect = new Rect();
    public final int[] locationOnScreen = new int[2];
    /**
     * Time unit passed to computeCurrentVelocity, read from an integer resource.
     */
    public final int velocityUnit;

    public SwipeDismissTouchListener(ListView listView, DismissCallback callback) {
        ViewConfiguration configuration = ViewConfiguration.get(listView.getContext());

        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() *
                listView.getContext().getResources().getInteger(R.integer.swipe_min_fling_velocity_scale);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        animationDuration = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

        this.listView = listView;
        this.callbacks = callback;
        velocityUnit = listView.getContext().getResources().getInteger(R.integer.swipe_velocity_unit);
    }

    /**
     * Tags the view with true to block swiping, or clears the tag to allow it; onTouch treats only
     * a Boolean true tag as undismissable.
     */
    public static void setDismissable(View view, boolean dismissable) {
        view.setTag(R.id.undismissable_tag_key, (Object) (dismissable ? null : true));
    }

    /**
     * Flags every running slide-out so it skips its collapse, and flags and cancels every collapse
     * so it is left out of the next reported batch.
     */
    public void cancelPendingAnimations() {
        Iterator<DismissAnimatorListener> iterator = this.pendingListeners.iterator();

        while (iterator.hasNext()) {
            iterator.next().cancelled = true;
        }

        for (PendingDismiss pendingDismiss : this.pendingDismisses) {
            pendingDismiss.cancelled = true;
            pendingDismiss.animator.cancel();
        }
    }

    public final void dismissItem(final DragItem dragItem) {
        // Each onFrame call decrements pendingCount; the call that brings it to zero sorts the
        // queue, reports the uncancelled items and restores every queued view, cancelled or not.
        final Animator animator = BrowserUtils.animateCollapse(dragItem.view, animationDuration,
                new AnimationCallback() {
            @Override
            public void onFrame(Animator animator, int finalHeight) {
                --pendingCount;
                if (pendingCount == 0) {
                    // Sorts by descending position: positions 2, 7 and 4 are reported as 7, 4, 2,
                    // so removing them in array order leaves the indices still to come unchanged.
                    Collections.sort(pendingDismisses);
                    List<PendingDismiss> dismissedItems = new ArrayList<>(pendingDismisses.size());

                    for (PendingDismiss pendingDismiss : pendingDismisses) {
                        if (!pendingDismiss.cancelled) {
                            dismissedItems.add(pendingDismiss);
                        }
                    }

                    DragItem[] dragItems = new DragItem[dismissedItems.size()];

                    // Copies the items in the same sorted order, filling the array from its end.
                    for(int i = dragItems.length; --i >= 0;) {
                        dragItems[i] = dismissedItems.get(i).item;
                    }

                    callbacks.onItemsReordered(listView, dragItems);

                    // Restores opacity, offset and height on every queued row so the list can show
                    // those views again in their normal state.
                    for (PendingDismiss pendingDismiss : pendingDismisses) {
                        View e = pendingDismiss.item.view;
                        e.setAlpha(1.0F);
                        e.setTranslationX(0.0F);
                        ViewGroup.LayoutParams layoutParams = e.getLayoutParams();
                        layoutParams.height = finalHeight;
                        e.setLayoutParams(layoutParams);
                    }

                    pendingDismisses.clear();
                }
            }
        });

        // Queued only after the collapse animator is created, since the entry holds that animator
        // for cancellation.
        pendingDismisses.add(new PendingDismiss(dragItem, animator));
    }

    /**
     * Recycles the velocity tracker and clears all per-gesture state, leaving downPosition at -1.
     */
    public final void resetTouchState() {
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
        }

        this.velocityTracker = null;
        this.downPoint.set(0.0F, 0.0F);
        this.downView = null;
        this.downItem = null;
        this.downPosition = -1;
        this.swiping = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // The width is read on each touch until the list reports a width of at least 2.
        if (viewWidth < 2) {
            viewWidth = listView.getWidth();
        }

        View dismissViewBack;

        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (paused) {
                    return false;
                }

                // Converts raw screen coordinates into list-local ones so they can be compared
                // with child hit rectangles.
                listView.getLocationOnScreen(locationOnScreen);

                int localX = (int) event.getRawX() - locationOnScreen[0];
                int localY = (int) event.getRawY() - locationOnScreen[1];
                int i = 0;
                int n = listView.getChildCount();

                downView = null;

                // The first child containing the point wins; if it is tagged undismissable the
                // search still stops, leaving no row for this gesture.
                while (i < n) {
                    dismissViewBack = listView.getChildAt(i);
                    dismissViewBack.getHitRect(hitRect);
                    if (hitRect.contains(localX, localY)) {
                        Object tag = dismissViewBack.getTag(R.id.undismissable_tag_key);
                        boolean dismissable = tag instanceof Boolean ?
                                !(Boolean) tag : true;
                        if (dismissable) {
                            downView = dismissViewBack;
                        }
                        break;
                    }

                    ++i;
                }

                if (downView != null) {
                    downPosition = listView.getPositionForView(downView);
                    ListAdapter adapter = listView.getAdapter();
                    int position = downPosition;

                    // A position outside the adapter's range drops the row, so no gesture starts.
                    if (position >= 0 && position < adapter.getCount()) {
                        downItem = adapter.getItem(downPosition);
                    } else {
                        downPosition = -1;
                        downItem = null;
                        downView = null;
                    }
                }

                if (downView != null) {
                    downPoint.set(event.getRawX(), event.getRawY());
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                    }
                    velocityTracker = null;
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                } else {
                    resetTouchState();
                }

                // The down event is still passed to the view's own handler and consumed, so normal
                // clicks and scrolling keep working.
                view.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_UP:
                // An UP without a swipe falls through and returns false.
                if (velocityTracker == null || !swiping) {
                    break;
                }

                float dismissDistance = event.getRawX() - downPoint.x;
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(velocityUnit);
                float velocityInducedSwiping = Math.abs(velocityTracker.getXVelocity());
                float velocityPerpendicular = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Dismisses when dragged past half the width, e.g. 300 px on a 540 px list
                // (threshold 270); otherwise a fling counts when horizontal speed lies within the
                // min to max range and beats vertical speed. Direction follows the drag sign or
                // the horizontal velocity sign.
                if (Math.abs(dismissDistance) > (float) (viewWidth / 2)) {
                    dismiss = true;
                    dismissRight = dismissDistance > 0.0F;
                } else if ((float) minFlingVelocity <= velocityInducedSwiping && velocityInducedSwiping <= (float) maxFlingVelocity && velocityPerpendicular < velocityInducedSwiping) {
                    dismiss = true;
                    dismissRight = velocityTracker.getXVelocity() > 0.0F;
                }

                final DragItem dragItem;
                if (dismiss) {
                    dragItem = new DragItem(downView, downPosition, downItem);
                    ++pendingCount;
                    // Slides the row a full width off-screen while fading it; its listener starts
                    // the collapse when the slide ends.
                    downView.animate().translationX(dismissRight ? (float) viewWidth : (float) (-viewWidth)).alpha(0.0F).setDuration(animationDuration).setListener(new SwipeDismissTouchListener.DismissAnimatorListener(dragItem));
                } else {
                    // A gesture below the thresholds snaps the row back to rest.
                    downView.animate().translationX(0.0F).alpha(1.0F).setDuration(animationDuration).setListener(null);
                }

                resetTouchState();
                break;
            // ACTION_CANCEL: returns a dragged row to rest and drops the gesture.
            case MotionEvent.ACTION_CANCEL:
                if (downView != null) {
                    downView.animate().translationX(0.0F).alpha(1.0F).setDuration(animationDuration).setListener(null);
                }

                resetTouchState();
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null || paused) {
                    break;
                }

                velocityTracker.addMovement(event);
                float x = event.getRawX() - downPoint.x;
                float y = event.getRawY() - downPoint.y;
                // A swipe starts once horizontal travel exceeds three times the vertical travel
                // and the touch slop; with slop 16, dx 30 and dy 8 qualify, since 30 > 24 and 30 >
                // 16.
                if (Math.abs(x) > Math.abs(y) * 3.0F && Math.abs(x) > (float) touchSlop) {
                    swiping = true;
                    // Stops parents from intercepting, so a horizontal swipe is not taken over as
                    // a scroll.
                    listView.requestDisallowInterceptTouchEvent(true);
                    // Cancel the list's own handling of the gesture once a horizontal swipe starts
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    downView.setTranslationX(x);
                    // Opacity falls linearly and reaches 0 at half the width; x = 135 on a 540 px
                    // list gives 1 - 270 / 540 = 0.5.
                    downView.setAlpha(Math.max(0.0F, Math.min(1.0F, 1.0F - 2.0F * Math.abs(x) / (float) viewWidth)));
                    return true;
                }
        }

        // Events not consumed above return false.
        return false;
    }

    /**
     * A row whose collapse is running, with a flag to leave it out of the reported batch.
     */
    public class PendingDismiss implements Comparable {
        public final Animator animator;
        public final DragItem item;
        public boolean cancelled;

        public PendingDismiss(DragItem item, Animator animator) {
            this.item = item;
            this.animator = animator;
        }

        @Override
        public int compareTo(Object other) {
            // Returns other minus this, which orders higher positions first.
            return ((SwipeDismissTouchListener.PendingDismiss) other).item.position - this.item.position;
        }
    }

    /**
     * Receives the dismissed items in descending position order once all running collapses have
     * ended.
     */
    public interface DismissCallback {
        void onItemsReordered(ListView listView, DragItem[] dragItems);
    }

    /**
     * Registers itself in pendingListeners on construction and removes itself when its slide-out
     * ends.
     */
    public class DismissAnimatorListener extends AnimatorListenerAdapter {
        public final DragItem item;
        public boolean cancelled;

        public DismissAnimatorListener(DragItem dragItem) {
            this.item = dragItem;
            pendingListeners.add(this);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            pendingListeners.remove(this);
            if (!cancelled) {
                dismissItem(item);
            } else {
                --pendingCount;
            }
        }
    }
}
