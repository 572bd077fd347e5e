/*
 * Keeps the page content visually still while a spinner pushes the view down and lets it go, by
 * trading among three values: the layout top margin, the view's Y translation and the page scroll.
 * Spinner callbacks change the margin through swapTopMargin and stash the old margin in
 * pendingTopMargin. onLayout then applies that stash as a translation and any pendingScrollDelta
 * as a scroll, so the page does not jump when the new margin takes effect. The scroll-metric and
 * scrollbar overrides take out the pull offset and the translation, so offsets and scrollbars
 * describe only the visible page. Touch coordinates are corrected when the view's top moves during
 * a gesture.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.opera.android.browser.webview.WebviewBrowserView;

public class CollapsingWebView extends OverscrollWebView {
    /**
     * Remembers where the view's top sat when a touch began, so onTouchEvent can shift later
     * events by how far the top has moved since.
     */
    public final TopOffsetTracker offsetTracker = new TopOffsetTracker();

    /**
     * Scroll amount queued by onSpinnerStateChanged; the next onLayout applies it and sets it back
     * to zero.
     */
    public int pendingScrollDelta;

    public enum AnimationState {STATIONARY, ANIMATING;}

    /**
     * ANIMATING from onSpinnerStateChanged or resetSpinner until onSpinnerOffset or
     * onSpinnerSettled; startAnimation defers its scroll while it holds.
     */
    public AnimationState animationState = AnimationState.STATIONARY;

    /**
     * Translation to apply at the next onLayout, or -1 for none; it starts at 0, so the first
     * layout sets a translation of 0.
     */
    public int pendingTopMargin;

    /**
     * Top margin that startAnimation moves to: the offset from onSpinnerSettled, set back to 0 by
     * onSpinnerOffset and resetSpinner.
     */
    public int scrollTarget;

    /**
     * Set by startAnimation while animating; while set, onOverscrollChanged scrolls by each change
     * in translation. onSpinnerSettled and resetSpinner clear it.
     */
    public boolean deferredScroll;

    /**
     * True after resetSpinner until onSpinnerOffset or onSpinnerSettled; while true, the reported
     * visible rect reaches down by the pull offset.
     */
    public boolean collapsed;

    /**
     * Copy of the last value passed to setTranslationY, read by the scrollbar drawing and by
     * startAnimation.
     */
    public float translationOffset;

    public class TopOffsetTracker {

        public boolean touching;

        public int startOffset;

        public final int getTopOffset() {
            // Top edge on screen: the layout top plus the current translation, truncated to whole
            // pixels.
            return getTop() + (int) getTranslationY();
        }
    }

    public CollapsingWebView(Context context, WebviewBrowserView browser) {
        super(context, browser);
    }

    @Override
    public ScrollAnimator createScrollCallback() {
        return new ScrollAnimator();
    }

    @Override
    public boolean getGlobalVisibleRect(Rect rect, Point globalOffset) {
        boolean visible = super.getGlobalVisibleRect(rect, globalOffset);
        if (collapsed) {
            // Extends the bottom while collapsed, so the area under the pull offset still counts
            // as visible.
            rect.bottom += getPullOffset();
        }
        return visible;
    }

    public class ScrollAnimator extends ScrollCallback {

        @Override
        public void animateTo(int offset) {
            if (offset >= getPullOffset()) {
                super.animateTo(offset - getPullOffset());
                setTranslationY(0);
            } else {
                super.animateTo(0);
                setTranslationY(getPullOffset() - offset);
                
                postInvalidateOnAnimation();
                
                if (offset == 0) {
                    BarVisibilityController.showBar(true);
                }
            }
        }

        @Override
        public int getCurrentOffset() {
            // Uses the same offset the scrollbar reports, so the animator's starting point already
            // includes the pull offset and the translation.
            return computeVerticalScrollOffset();
        }

        @Override
        public void startAnimation() {
            // The margin moves to scrollTarget first. The scroll below then covers the gap between
            // that target and the current translation: a target of 120 with a translation of 80
            // scrolls the page by 40, and the translation then returns to 0.
            swapTopMargin(scrollTarget);
            if (animationState == AnimationState.ANIMATING) {
                // Scrolling is postponed while the spinner animates.
                deferredScroll = true;
            } else {
                suppressNextScroll = true;
                scrollBy(0, scrollTarget - (int) translationOffset);
                setTranslationY(0);
            }
        }
    }

    @Override
    public boolean isBefore(int ypos, int offset) {
        // True when ypos, measured without the top margin, lies above offset. With a margin of
        // 120, ypos 150 is before offset 40 but not before offset 20.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        return ypos - params.topMargin < offset;
    }

    @Override
    public boolean isOverscrollingDown(int range, int extent, int scroll, int threshold) {
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        // Both conditions must hold: the extent must beat the range by more than threshold, and
        // the range left after the top margin must still exceed the scroll.
        return (extent - range) > threshold && (range - params.topMargin) > scroll;
    }

    @Override
    public int computeVerticalScrollExtent() {
        // The view height minus the part of the pull offset below the layout top: height 800, pull
        // 100 and top 40 give 740.
        return getHeight() - (getPullOffset() - getTop());
    }

    @Override
    public int computeVerticalScrollOffset() {
        // Adds the pull offset above the top and removes the translation, so pushing the view down
        // reads as less scroll: scrollY 300, pull 100, top 40 and translation 20 give 340.
        return getScrollY() + getPullOffset() - getTop() - (int) getTranslationY();
    }

    @Override
    public int computeVerticalScrollRange() {
        float contentHeightF = getContentHeight();
        // The content height is scaled by the zoom factor and floored to whole pixels.
        return (int) Math.floor(getScale() * contentHeightF);
    }

    @Override
    public void drawScrollbar(Canvas canvas) {
        // Restoring to the saved count keeps the upward shift by translationOffset from leaking
        // into later drawing.
        final int count = canvas.save();
        canvas.translate(0, -translationOffset);
        super.drawScrollbar(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public void onOverscrollChanged(int offset) {
        final float v = offset;
        // Nothing to do when the translation already equals the new offset.
        if (v == getTranslationY()) {
            return;
        }

        if (browserView.pullSpinner == null) {
            return;
        }

        if (pendingTopMargin >= 0) {
            // A translation is still pending for the next layout; replace it.
            pendingTopMargin = offset;
        } else {
            if (offsetTracker.touching || deferredScroll) {
                // Scroll by the change in translation so the content stays in place.
                suppressNextScroll = true;
                scrollBy(0, offset - (int) getTranslationY());
            }
            setTranslationY(v);
            suppressNextScroll = true;
        }
    }

@Override
    public void onSpinnerStateChanged(boolean on, int extent, NavigationEvents.NavigationType type) {
        super.onSpinnerStateChanged(on, extent, type);

        // Set before the spinner check, so the state changes even when there is no spinner.
        animationState = AnimationState.ANIMATING;

        if (browserView.pullSpinner == null) {
            return;
        }

        // Tab switches and controller changes are left out. For other navigations, a margin of 0
        // with an extent of 120 queues a scroll of 120.
        if (on && type != NavigationEvents.NavigationType.TAB_NAVIGATED && type != NavigationEvents.NavigationType.CONTROLLER_SET) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            int margin = params.topMargin;
            if (margin != extent) {
                // The margin difference is scrolled away in the next onLayout.
                pendingScrollDelta = extent - margin;
                suppressNextScroll = true;
            }
        }
    }

    @Override
    public void onTopMarginChanged(int margin) {
        super.onTopMarginChanged(margin);
        // Outside margin changes go through swapTopMargin, so a margin that already matches causes
        // no relayout.
        swapTopMargin(margin);
    }

    @Override
    public void onSpinnerOffset(int offset) {
        super.onSpinnerOffset(offset);

        animationState = AnimationState.STATIONARY;
        scrollTarget = 0;
        // If the margin really changed, the old margin becomes the translation at the next layout:
        // a view moving from margin 120 to 0 stays drawn 120 pixels down. If the margin was
        // already 0, the translation is dropped at once, any queued translation is cancelled and a
        // layout is requested.
        int topMargin = swapTopMargin(0);
        collapsed = false;
        if (topMargin >= 0) {
            pendingTopMargin = topMargin;
        } else {
            setTranslationY(0);
            pendingTopMargin = -1;
            requestLayout();
        }
    }

    @Override
    public void onSpinnerSettled(int offset) {
        super.onSpinnerSettled(offset);

        animationState = AnimationState.STATIONARY;
        deferredScroll = false;
        // scrollTarget keeps the settled offset for a later startAnimation; the margin follows it
        // the same way as in onSpinnerOffset.
        scrollTarget = offset;
        if (browserView.pullSpinner == null) {
            return;
        }


        int topMargin = swapTopMargin(offset);
        collapsed = false;
        if (topMargin >= 0) {
            pendingTopMargin = topMargin;
        } else {
            pendingTopMargin = -1;
            setTranslationY(0);
            requestLayout();
        }
    }

    @Override
    public void resetSpinner(boolean requestScrollPos, int xoffset) {
        super.resetSpinner(requestScrollPos, xoffset);

        animationState = AnimationState.ANIMATING;
        deferredScroll = false;
        scrollTarget = 0;
        // Unlike the settle paths, an unchanged margin leaves the translation and the pending
        // state as they are.
        int topMargin = swapTopMargin(0);
        collapsed = true;
        if (topMargin >= 0) {
            pendingTopMargin = topMargin;
        }
    }

    @Override
    @MainThread
    public void onDrawVerticalScrollBar(
            Canvas canvas, Drawable scrollBar,
            int l, int t, int r, int b) {
        // Moves the track's top down by the part of the pull offset below the layout top, and
        // moves both ends up by the current translation.
        int pull = getPullOffset() - getTop();
        t += pull - (int) translationOffset;
        b = (int) (b - translationOffset);
        super.onDrawVerticalScrollBar(canvas, scrollBar, l, t, r, b);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs after the super layout, so the new margin is in place before the queued scroll and
        // translation are applied; both are one-shot and reset here.
        super.onLayout(changed, left, top, right, bottom);

        if (pendingScrollDelta != 0) {
            suppressNextScroll = true;
            scrollBy(0, pendingScrollDelta);
            pendingScrollDelta = 0;
        }
        if (pendingTopMargin >= 0) {
            setTranslationY(pendingTopMargin);
            pendingTopMargin = -1;
        }
    }

    /*
     * Sets the top margin. Returns the previous margin, or -1 if it was unchanged.
     */
    public final int swapTopMargin(int offset) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int oldMargin = params.topMargin;
        // Layout params are reassigned only on a real change, which avoids a relayout when the
        // margin already matches.
        if (oldMargin != offset) {
            params.topMargin = offset;
            setLayoutParams(params);
            return oldMargin;
        }
        return -1;
    }

    /*
     * Shifts touch coordinates by how far the view's top has moved since the
     * touch began.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TopOffsetTracker tracker = offsetTracker;
        // This runs before the action switch, so every event while touching is shifted, including
        // the final UP or CANCEL. A top that moved from 100 to 160 mid-gesture adds 60 to each
        // event's y.
        int topDelta = tracker.getTopOffset() - tracker.startOffset;
        if (tracker.touching && topDelta != 0) {
            event.offsetLocation(0, topDelta);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tracker.touching = true;
                // Each DOWN takes the current top as the baseline for the gesture.
                tracker.startOffset = tracker.getTopOffset();
                break;
            case MotionEvent.ACTION_UP:
                // Intentional fall-through
            case MotionEvent.ACTION_CANCEL:
                tracker.touching = false;
                tracker.startOffset = 0;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setTranslationY(float translationY) {
        // Each translation set through this class is recorded in translationOffset before it
        // reaches the view.
        translationOffset = translationY;
        super.setTranslationY(translationY);
    }
}
