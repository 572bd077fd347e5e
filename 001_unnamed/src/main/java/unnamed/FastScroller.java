/*
 * Tracks a fast-scroll thumb on the right edge of a scrolling view, mapping the listener's scroll
 * offset and range to a thumb rectangle and back. The thumb moves from HIDDEN to VISIBLE on a
 * strong fling, to DRAGGING when pressed, and through HIDING, a slide-out animation, back to
 * HIDDEN. The host sets bounds, reports its flings to handleFling, calls updateBounds and getAlpha
 * before drawing, and forwards touches to onTouchEvent. AutoHideTask starts the hide 600 ms after
 * the last activity. The fade, hide and scroll animators share state with touch handling, so a new
 * touch cancels a running scroll animation and a fling cancels a running hide.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.opera.mini.nativc.R;

public class FastScroller {


    /**
     * HIDDEN and HIDING ignore touches, VISIBLE accepts a press on the thumb, and DRAGGING follows
     * the finger.
     */
    public enum State {
        HIDDEN,
        HIDING,
        VISIBLE,
        DRAGGING
    }

    public interface Listener {
        void onDragEnded();

        void onDragStarted();

        void onScrollbarPressed();

        int getScrollOffset();

        void setScrollOffset(int scrollOffset);

        int getScrollRange();

        void invalidate();
    }

    // 0 toward the top, 1 toward the bottom, -1 none
    public int direction = -1;
    /**
     * Distance from the touch point to the thumb top, kept so the thumb does not jump under the
     * finger when a drag starts.
     */
    public int dragOffset;
    /**
     * downY and downTime record the press; on release they tell a tap (under 500 ms and under
     * touch slop) from a drag, and downTime drops to 0 once the finger moves past slop.
     */
    public float downY;
    public long downTime;
    public ValueAnimator fadeAnimator;
    public ValueAnimator hideAnimator;
    /**
     * Y at the last direction change; moves of less than touchSlop from it leave direction
     * unchanged.
     */
    public float lastY;
    /**
     * Offset the thumb position is computed from, copied from the listener in updateBounds or
     * derived from the finger while dragging.
     */
    public int scrollOffset;
    public ValueAnimator scrollAnimator;
    public final int smallFlingThreshold;
    public final int flingThreshold;
    public final Listener listener;
    public final Rect thumbBounds = new Rect();
    /**
     * Up and down arrow thumbs; the thumb's size is taken from the first one only.
     */
    public final Drawable[] thumbDrawables;
    public final int thumbHeight;
    public final int thumbWidth;
    public final int touchSlop;
    public final int verticalPadding;
    /**
     * Minimum hit size of 48 dp, so a small thumb is still easy to press.
     */
    public final int minTouchSize;
    public final GestureDetector gestureDetector;
    public final AutoHideTask autoHideTask = new AutoHideTask();
    public final Rect touchBounds = new Rect();

    public State state = State.HIDDEN;
    /**
     * Area the thumb travels in, set by the owner; handleFling divides by its height, so it must
     * have nonzero height by then.
     */
    public final Rect bounds = new Rect();
    public final Rect trackBounds = new Rect();

    public FastScroller(Context context, Listener listener) {

        this.listener = listener;
        this.thumbDrawables = new Drawable[]{ContextCompat.getDrawable(context, R.drawable.fast_scroll_up),
        ContextCompat.getDrawable(context, R.drawable.fast_scroll_dn)};
        this.thumbWidth = this.thumbDrawables[0].getIntrinsicWidth();
        this.thumbHeight = this.thumbDrawables[0].getIntrinsicHeight();
        // 25 and 5 percent of the platform's maximum fling velocity; for example, a maximum of
        // 8000 px/s gives 2000 and 400.
        this.flingThreshold = (ViewConfiguration.get(context).getScaledMaximumFlingVelocity() * 25) / 100;
        this.smallFlingThreshold = (ViewConfiguration.get(context).getScaledMaximumFlingVelocity() * 5) / 100;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.thumb_scroller_vertical_padding);
        this.minTouchSize = (int) DeviceUtils.dpToPx(48);
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent event, MotionEvent e2, float velocityX, float velocityY) {
                // Only flings made while dragging the thumb count, and they need a third of
                // flingThreshold (about 666 px/s in the example above); a downward fling jumps to
                // the end, an upward one to the start.
                if (!FastScroller.this.isDragging() || Math.abs(velocityY) <= FastScroller.this.flingThreshold / 3) {
                    return false;
                }
                if (velocityY > 0.0f) {
                    FastScroller.this.animateScroll(false);
                } else {
                    FastScroller.this.animateScroll(true);
                }
                return true;
            }
        });

    }

    public boolean isDragging() {
        return this.state == State.DRAGGING;
    }

    /**
     * Reveals the thumb for a content fling. A thumb that is not VISIBLE needs flingThreshold and
     * content at least three bounds-heights long; a VISIBLE one needs only smallFlingThreshold.
     * For example, range 3000 in height 1000 gives ratio 3, which passes.
     */
    public void handleFling(float velocityY) {
        int visible;
        boolean fast = true;
        int scrollRatio = this.listener.getScrollRange() / this.bounds.height();
        if (this.state == State.VISIBLE) {
            visible = 1;
        } else {
            visible = 0;
        }
        int threshold = visible != 0 ? this.smallFlingThreshold : this.flingThreshold;
        if (Math.abs(velocityY) < ((float) threshold) || (visible == 0 && scrollRatio < 3)) {
            fast = false;
        }
        if (fast) {
            // Cancelling a running hide clears hideAnimator in its cancel listener, so its end
            // handler skips the reset to HIDDEN and the state set below holds.
            if (this.hideAnimator != null) {
                this.hideAnimator.cancel();
            }
            // Only a hidden thumb fades in; a hiding one snaps back to full alpha.
            if (this.state == State.HIDDEN) {
                this.fadeAnimator = ValueAnimator.ofInt(0, 255);
                this.fadeAnimator.setDuration(250);
                this.fadeAnimator.addListener(new FadeListener(this));
                this.fadeAnimator.start();
                invalidateView();
            }
            this.state = State.VISIBLE;
            // Positive velocity records direction 0, so a later tap on the thumb scrolls to the
            // top.
            this.direction = velocityY > 0.0f ? 0 : 1;
            // keepShown lets updateBounds push the hide back while the fling keeps moving the
            // thumb.
            this.autoHideTask.schedule(true);
        }
    }

    /**
     * Refreshes the thumb from the current scroll offset and copies its rectangle into outBounds;
     * while hidden, outBounds is left untouched.
     */
    public void updateBounds(Rect outBounds) {
        if (this.state != State.HIDDEN) {
            if (this.state == State.VISIBLE || this.state == State.DRAGGING) {
                this.scrollOffset = this.listener.getScrollOffset();
                int oldTop = this.thumbBounds.top;
                updateThumbPosition();
                if (oldTop != this.thumbBounds.top) {
                    if (this.state == State.DRAGGING) {
                        // Shifts dragOffset by the thumb's movement, so a move at the same finger
                        // Y computes the thumb's new top instead of pulling it back.
                        this.dragOffset = (this.dragOffset + oldTop) - this.thumbBounds.top;
                    } else if (this.autoHideTask.scheduled && this.autoHideTask.keepShown) {
                        this.autoHideTask.cancel();
                        this.autoHideTask.schedule(true);
                    }
                }
            }
            outBounds.set(this.thumbBounds);
            if (this.state == State.HIDING) {
                // Slides the thumb right by up to its width as the hide runs; for example, width
                // 24 at fraction 0.5 shifts it 12 px.
                outBounds.offset((int) (((float) this.thumbWidth) * this.hideAnimator.getAnimatedFraction()), 0);
            }
            if (this.fadeAnimator != null && this.fadeAnimator.isRunning()) {
                // Keeps frames coming until the fade-in ends, since getAlpha reads the animator.
                this.listener.invalidate();
            }
        }
    }

    /**
     * Scrolls over 200 ms from the current offset to 0 or the full range. The end handler, which
     * also runs on cancel, returns to VISIBLE, reports the drag's end and schedules a plain hide.
     */
    public final void animateScroll(boolean toTop) {
        int scrollRange;
        if (toTop) {
            scrollRange = 0;
        } else {
            scrollRange = this.listener.getScrollRange();
        }
        this.scrollAnimator = ValueAnimator.ofInt(this.listener.getScrollOffset(), scrollRange);
        this.scrollAnimator.setDuration(200);
        this.scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FastScroller.this.listener.setScrollOffset(((Integer) FastScroller.this.scrollAnimator.getAnimatedValue()).intValue());
            }
        });
        this.scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                FastScroller.this.state = State.VISIBLE;
                FastScroller.this.listener.onDragEnded();
                FastScroller.this.autoHideTask.schedule(false);
                FastScroller.this.scrollAnimator = null;
            }
        });
        this.scrollAnimator.start();
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean scrolled = true;
        boolean cancelled = false;
        if (this.state == State.HIDING || this.state == State.HIDDEN) {
            return false;
        }
        // The gesture detector sees each event first, so a fling during a drag can jump to an end.
        if (this.gestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (this.scrollAnimator != null) {
            this.scrollAnimator.cancel();
        }
        // Any touch stops auto-hide from being extended by thumb movement.
        this.autoHideTask.keepShown = false;
        this.touchBounds.set(this.thumbBounds);
        // Negative insets grow the hit area to at least minTouchSize; a 24 px thumb with a 48 px
        // minimum gives -12, adding 12 px on each side. min caps the inset at 0, so a larger thumb
        // keeps its own size.
        this.touchBounds.inset(Math.min((this.thumbWidth - this.minTouchSize) / 2, 0), Math.min((this.thumbHeight - this.minTouchSize) / 2, 0));
        float downDistance;
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.touchBounds.contains((int) event.getX(), (int) event.getY())) {
            this.autoHideTask.cancel();
            this.listener.onScrollbarPressed();
            this.state = State.DRAGGING;
            this.lastY = event.getY();
            this.dragOffset = ((int) event.getY()) - this.thumbBounds.top;
            this.downY = event.getY();
            this.downTime = System.currentTimeMillis();
            this.listener.onDragStarted();
            return true;
        } else if (this.state != State.DRAGGING) {
            return false;
        } else {
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                cancelled = true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP || cancelled) {
                if (!cancelled) {
                    boolean scrollingUp;
                    float dy = event.getY();
                    // A move past slop sets downTime to 0, so after one the elapsed-time test
                    // always fails and the release ends the drag instead.
                    if (System.currentTimeMillis() - this.downTime >= 500 || Math.abs(this.downY - dy) >= ((float) this.touchSlop)) {
                        scrolled = false;
                    }
                    if (scrolled) {
                        if (this.direction == 0) {
                            scrollingUp = true;
                        } else {
                            scrollingUp = false;
                        }
                        // A tap jumps along the last recorded direction: 0 scrolls to the top,
                        // anything else to the bottom.
                        animateScroll(scrollingUp);
                        return true;
                    }
                }
                // Cancel, or a release after dragging, ends the drag and schedules a plain hide.
                this.state = State.VISIBLE;
                this.autoHideTask.schedule(false);
                this.listener.onDragEnded();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                downDistance = this.lastY - event.getY();
                if (Math.abs(downDistance) >= ((float) this.touchSlop)) {
                    // A positive difference means the finger moved up, recorded as 0.
                    this.direction = downDistance > 0.0f ? 0 : 1;
                    this.lastY = event.getY();
                    this.downTime = 0;
                }
                int newTop = ((int) event.getY()) - this.dragOffset;
                int minTop = getMinThumbTop();
                int scrollableDistance = getMaxThumbTop() - minTop;
                // Maps the thumb top linearly onto the scroll range and clamps it; minTop 0,
                // maxTop 1000, range 5000 and newTop 250 give 1250.
                this.scrollOffset = DeviceUtils.clampInt(((this.listener.getScrollRange() * (newTop - minTop)) / scrollableDistance ), 0, this.listener.getScrollRange());
                // At either end the offset is rebased to the finger, so reversing direction moves
                // the thumb at once instead of first covering the overshoot.
                if (this.scrollOffset == 0) {
                    this.dragOffset = ((int) event.getY()) - getMinThumbTop();
                } else if (this.scrollOffset == this.listener.getScrollRange()) {
                    this.dragOffset = ((int) event.getY()) - getMaxThumbTop();
                }
                updateThumbPosition();
                this.listener.setScrollOffset(this.scrollOffset);
                // Auto-hide stays off for the whole drag and is rescheduled on release.
                this.autoHideTask.cancel();
            }
            return true;
        }
    }

    /**
     * The thumb may overhang bounds by verticalPadding at both ends.
     */
    public final int getMinThumbTop() {
        return this.bounds.top - this.verticalPadding;
    }

    public final int getMaxThumbTop() {
        return (this.bounds.bottom - this.thumbHeight) + this.verticalPadding;
    }

    /**
     * Follows the fade-in's 0 to 255 while it runs; otherwise 0 only when hidden.
     */
    public int getAlpha() {
        if (this.fadeAnimator != null) {
            return ((Integer) this.fadeAnimator.getAnimatedValue()).intValue();
        }
        return this.state == State.HIDDEN ? 0 : 255;
    }

    public final void updateThumbPosition() {
        // For example, offset 1250 of range 5000 gives 0.25, placing the thumb top a quarter of
        // the way from min to max top, flush with the right edge of bounds.
        float dragPercentage = ((float) this.scrollOffset) / this.listener.getScrollRange();
        this.thumbBounds.left = this.bounds.right - this.thumbWidth;
        this.thumbBounds.top = getMinThumbTop() + ((int) (((float) (getMaxThumbTop() - getMinThumbTop())) * dragPercentage));
        this.thumbBounds.right = this.bounds.right;
        this.thumbBounds.bottom = this.thumbBounds.top + this.thumbHeight;
    }

    /**
     * 400 ms slide-out; updateBounds reads its fraction for the horizontal shift and each frame
     * requests a redraw.
     */
    public final void startHideAnimation() {
        this.state = State.HIDING;
        this.hideAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        this.hideAnimator.setDuration(400);
        this.hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FastScroller.this.listener.invalidate();
            }
        });
        this.hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A null animator means the hide was cancelled, so state and direction are left to
                // whoever cancelled it.
                if (FastScroller.this.hideAnimator != null) {
                    FastScroller.this.hideAnimator = null;
                    FastScroller.this.direction = -1;
                    FastScroller.this.state = State.HIDDEN;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                FastScroller.this.hideAnimator = null;
            }
        });
        this.hideAnimator.start();
    }

    public final void invalidateView() {
        this.listener.invalidate();
    }


    /**
     * Drops the finished fade-in, so the thumb's alpha follows its state again.
     */
    public static class FadeListener extends AnimatorListenerAdapter {
        public final FastScroller scroller;

        public FadeListener(FastScroller scroller) {
            this.scroller = scroller;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            scroller.fadeAnimator = null;
            scroller.invalidateView();
        }
    }

    /**
     * schedule cancels first, so at most one post is pending; scheduled tracks that post and
     * keepShown marks a hide scheduled from a fling.
     */
    public class AutoHideTask implements Runnable {
        public boolean keepShown;
        public boolean scheduled;

        AutoHideTask() {
        }

        public void cancel() {
            this.keepShown = false;
            if (this.scheduled) {
                this.scheduled = false;
                MainThreadUtils.cancel(this);
            }
        }

        public void schedule(boolean keepShown) {
            cancel();
            this.keepShown = keepShown;
            this.scheduled = true;
            MainThreadUtils.postDelayed(this, 600);
        }

        @Override
        public void run() {
            // Flags are cleared before hiding, so updateBounds no longer treats a post as pending.
            this.scheduled = false;
            this.keepShown = false;
            FastScroller.this.startHideAnimation();
        }
    }
}
