/*
 * Hosts a top RecyclerView, a web view and a page-info RecyclerView stacked in child order, and
 * scrolls them as one continuous page. A drag or fling is split between the container's own scroll
 * offset and the inner scrolling of whichever child sits at the viewport edge. Touches are claimed
 * in onInterceptTouchEvent once they pass the slop and the container can move that way, then fed
 * to scrollByDelta; flings run on an OverScroller that computeScroll turns into deltas for the
 * same path. Until isActive holds, the plain ViewGroup behaviour applies.
 */
package com.opera.android.browser.webview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.mini.nativc.R;

import unnamed.BarVisibilityController;
import unnamed.DeviceUtils;
import unnamed.EvaluatingWebView;


public class WebViewContainer extends ViewGroup {

    /**
     * Snapshot taken by saveState and consumed once by restoreState; the private constructor means
     * only the container creates one.
     */
    public class ScrollState {
        public final int scrollY;
        public final int webViewScrollY;
        /**
         * Adapter position of the first visible page-info item, or 0 when there is no page-info
         * view.
         */
        public final int position;

        private ScrollState(int scrollY, int webViewScroll, int position) {
            this.scrollY = scrollY;
            this.webViewScrollY = webViewScroll;
            this.position = position;
        }
    }

    /**
     * Receives the visible percentage of each list, as computed by visibleHeightPercent, after
     * every scroll change while active.
     */
    public interface ScrollListener {

        void onTopViewOffset(int topViewVisiblePercent);

        void onPageInfoViewOffset(int infoVisiblePercent);
    }

    /**
     * Static access to isActive, which requires all three views to be present and one list to be
     * visible with a non-zero height.
     */
    public static boolean isActive(WebViewContainer container) {
        return container.isActive();
    }

    public RecyclerView pageTopView;
    public RecyclerView pageInfoView;
    public ScrollListener scrollListener;
    public EvaluatingWebView webView;
    public OverScroller scroller;
    public VelocityTracker velocityTracker;
    /**
     * Last fling position, in a coordinate space that adds the container offset to each child's
     * inner offset; computeScroll only uses its difference from the scroller's current Y.
     */
    public int flingLastY = -1;
    /**
     * Reduced from the platform value in init.
     */
    public int touchSlop;
    public int minFlingVelocity;
    public int maxFlingVelocity;
    /**
     * touchDownY is fixed at ACTION_DOWN and measures total travel against the slop; touchY and
     * touchPrevY give the per-event delta.
     */
    public int touchDownY;
    public int touchY;
    public int touchPrevY;
    /**
     * True while this container owns the gesture; it decides both the intercept result and whether
     * onTouchEvent scrolls.
     */
    public boolean dragging;
    public boolean adjusting;
    /**
     * Reused by visibleHeightPercent so that each scroll callback allocates no Rect.
     */
    public final Rect visibleRect = new Rect();
    /**
     * Cleared by every scrollByDelta call, so a saved state only survives until the user scrolls
     * again.
     */
    public ScrollState savedState;

    public WebViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewContainer(Context context) {
        super(context);
        init();
    }

    /**
     * Finds the container scroll offset at which scrolling should pass to a child, so the
     * container stops at a child's edge instead of scrolling past content that still scrolls
     * internally. Example with the top list at 0-200, the web view at 200-1200 and scrollY 150:
     * for direction 1, the top list's bottom 200 is below 150, so if it or the web view can scroll
     * down the result is 200. With no match, direction -1 gives 0 and any other direction gives
     * the maximum offset.
     */
    public final int findScrollTarget(final int direction) {
        int headerBottom = getScrollY();
        int numChildren = getChildCount();
        int result = 0;
        for (int i = 0; i < numChildren; i++) {
            View child = getChildAt(i);
            if (direction == 1) {
                if (child.getBottom() > headerBottom &&
                        (child.canScrollVertically(1) ||
                                (i+1 < numChildren && getChildAt(i+1).canScrollVertically(1)))) {
                    return child.getBottom();
                }
            } else if (direction == -1) {
                if (child.getTop() < headerBottom &&
                        (child.canScrollVertically(-1) ||
                                (i-1 > 0 && getChildAt(i-1).canScrollVertically(-1)))) {
                    return child.getTop();
                }
            }
        }
        if (direction != -1) {
            result = computeVerticalScrollRange() - getHeight();
        }
        return result;
    }

    /**
     * Uses the view's local visible rectangle. A view 200 high with 50 on screen gives 25; an
     * off-screen view gives 0, and Math.max keeps a zero-height view from dividing by zero.
     */
    public final int visibleHeightPercent(View view) {
        int result;
        if (view.getLocalVisibleRect(visibleRect)) {
            result = (visibleRect.height() * 100) / Math.max(view.getHeight(), 1);
        } else {
            result = 0;
        }
        return result;
    }

    public void alignToPageInfo() {
        // Offset at which the page-info top sits at the container's bottom edge. With page-info
        // top 1200 and height 800 this is 400, so a scrollY of 600 is pulled back to 400; a
        // smaller scrollY is left alone.
        int bottom = pageInfoView.getTop() - getHeight();
        if (bottom < getScrollY()) {
            scrollTo(0, Math.max(bottom, 0));
        }
    }

    public void setScrollListener(final ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setEvaluatingWebView(EvaluatingWebView webView) {
        // Only the first web view is accepted; later calls do nothing.
        if (this.webView != null) {
            return;
        }
        this.webView = webView;
        // Index 1 places the web view after the first child. FrameLayout.LayoutParams extends
        // MarginLayoutParams, which onLayout casts every child's params to.
        addView(this.webView, 1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.webView.setListener(new EvaluatingWebView.EvaluationCallback() {});
    }

    /**
     * Child bounds are in content coordinates while event coordinates are relative to the visible
     * area, so the bounds are shifted up by the current scroll offset before the comparison.
     */
    public final boolean isTouchInside(final View view, final MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int scrollY = getScrollY();
        return x >= view.getLeft() && x < view.getRight()
                && y >= view.getTop() - scrollY && y < view.getBottom() - scrollY;
    }

    /**
     * Ignoring these requests keeps onInterceptTouchEvent receiving moves even when a scrolling
     * child asks its parent not to intercept, which is what lets the container take over a drag
     * mid-gesture.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        // nop, we always allow our touch events
    }

    public final void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        scroller = new OverScroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Lets a drag be recognised two pixels sooner than the platform slop.
        touchSlop = configuration.getScaledTouchSlop() - 2;
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Needs pageTopView, so it works only after onFinishInflate has found it.
     */
    public void setTopPadding(int padding) {
        pageTopView.setPadding(0, padding, 0, 0);
    }

    /**
     * Moves a child's inner content to its end so it reads continuously once the container scrolls
     * past it. Lists jump to their last item, taken from the adapter count or from the child count
     * when there is no adapter; the web view scrolls to its range minus its height. Other view
     * types are not moved.
     */
    public final void scrollViewToEnd(final View view) {
        if (!view.canScrollVertically(1)) {
            return;
        }
        if (view instanceof RecyclerView) {
            RecyclerView listView = (RecyclerView) view;
            RecyclerView.Adapter<?> adapter = listView.getAdapter();
            int count = adapter != null ? adapter.getItemCount() : listView.getChildCount();
            listView.scrollToPosition(count - 1);
        } else if (view instanceof EvaluatingWebView) {
            EvaluatingWebView webView = (EvaluatingWebView) view;
            webView.scrollTo(0, webView.getScrollRange() - webView.getHeight());
        }
    }

    public final void clearVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Each animation frame turns the fling's movement into a delta for scrollByDelta. Example:
     * flingLastY 500 and currY 540 give scrollByDelta(40, true). If awakenScrollBars did not
     * already invalidate, a redraw is posted so the next frame is called.
     */
    @Override
    public void computeScroll() {
        if (!isActive()) {
            super.computeScroll();
            return;
        }
        if (scroller.computeScrollOffset()) {
            final int lastY = flingLastY;
            final int y = scroller.getCurrY();
            if (lastY != y) {
                scrollByDelta(y - lastY, true);
                flingLastY = y;
            }
            if (!awakenScrollBars()) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
        super.computeScroll();
    }

    @Override
    public int computeVerticalScrollRange() {
        if (!isActive()) {
            return super.computeVerticalScrollRange();
        }
        // The bottom of page-info is taken as the end of the scrollable content, so it is the
        // limit for scrollTo and for findScrollTarget's fallback.
        return pageInfoView.getBottom();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get margin params, because onLayout casts to
        // MarginLayoutParams.
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new ViewGroup.MarginLayoutParams(params);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Either lookup can return null when the layout lacks that id; isActive then stays false.
        pageTopView = findViewById(R.id.page_top);
        pageInfoView = findViewById(R.id.page_info);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The coordinates are updated before the isActive check, so onTouchEvent and later
        // intercept calls always start from the current finger position.
        int action = e.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchPrevY = touchY = touchDownY = (int) e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchPrevY = touchY;
                touchY = (int) e.getY();
                break;
        }

        if (!isActive()) {
            return super.onInterceptTouchEvent(e);
        }
        // Touches that land on none of the three views are left to the children.
        if (!isTouchInside(pageTopView, e) && !isTouchInside(webView, e)
                && !isTouchInside(pageInfoView, e)) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(e);

                // A down during a running fling catches the page: dragging becomes true so the
                // gesture is taken at once, and the fling is stopped.
                dragging = !scroller.isFinished();
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // totalDelta is compared with the slop, while delta is the step since the previous
                // event that actually moves the content.
                final int totalDelta = Math.abs(touchY - touchDownY);
                final int delta = touchY - touchPrevY;
                if (totalDelta > touchSlop) {
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    }
                    velocityTracker.addMovement(e);
                    // A finger moving down (delta > 0) means scrolling toward the start, hence
                    // direction -1. Once past the slop this is re-evaluated on every move.
                    dragging = canScrollVertically(delta > 0 ? -1 : 1);
                }
                if (dragging) {
                    // The content moves opposite to the finger, so the delta is negated.
                    scrollByDelta(-delta, false);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                dragging = false;
                clearVelocityTracker();
                break;
            }
        }
        // Returning true takes the gesture from the child, and later events go to onTouchEvent.
        return dragging;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int numChildren = getChildCount();
        final int parentLeft = getPaddingLeft();
        int childTop = getPaddingTop();

        final int scrollY = getScrollY();

        // The anchor is the first non-GONE child at the current scroll offset: a zero-height child
        // at exactly scrollY, or one whose span contains it. Its old bounds are read before the
        // children are repositioned.
        int anchorIndex = -1;
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            boolean isVisible =
                    child.getHeight() == 0 && child.getTop() == scrollY ||
                            child.getTop() <= scrollY && child.getBottom() > scrollY;
            if (isVisible) {
                anchorIndex = i;
                break;
            }
        }
        // Whether the anchor's top was exactly at the top of the viewport before this layout.
        boolean topAligned = anchorIndex != -1
                && getChildAt(anchorIndex).getTop() == getScrollY();

        // True when the anchor is the first child and the top list's new measured height differs
        // from its current one and leaves no content beyond its padding; the offset then returns
        // to 0.
        boolean hideTop =
                anchorIndex == 0
                        && pageTopView.getMeasuredHeight() != pageTopView.getHeight()
                        && (pageTopView.getMeasuredHeight()
                        - pageTopView.getPaddingTop() - pageTopView.getPaddingBottom()) == 0;
        // Stacks the visible children one below another at their measured sizes plus their
        // margins, starting at the top padding.
        for (int i = 0; i < numChildren; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                final int width = child.getMeasuredWidth();
                final int height = child.getMeasuredHeight();

                int childLeft = parentLeft + lp.leftMargin;
                childTop += lp.topMargin;
                child.layout(childLeft, childTop, childLeft + width, childTop + height);

                childTop += height + lp.bottomMargin;
            }
        }

        // Restores the scroll relative to the anchor's new bounds. Example: the web view sat at
        // 200 with scrollY 200, and the top list grows by 50; topAligned moves the offset to 250
        // so the web view stays at the top. Otherwise the old offset is bounded by the anchor's
        // new top and bottom with DeviceUtils.clampInt.
        int offsetTop = getScrollY();
        if (hideTop) {
            offsetTop = 0;
        } else if (anchorIndex != -1) {
            View anchor = getChildAt(anchorIndex);
            offsetTop = topAligned
                    ? anchor.getTop()
                    : DeviceUtils.clampInt(
                    offsetTop,
                    anchor.getTop(),
                    anchor.getBottom()
            );
        }
        scrollTo(getScrollX(), offsetTop);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Each child is measured against the container's own specs, so a MATCH_PARENT child
            // such as the web view gets the container's height. The container's own size then
            // comes from View's default measuring.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldL, int oldT) {
        super.onScrollChanged(l, t, oldL, oldT);
        if (!isActive()) {
            return;
        }
        if (scrollListener != null) {
            int topVisible = visibleHeightPercent(pageTopView);
            scrollListener.onTopViewOffset(topVisible);

            int infoVisible = visibleHeightPercent(pageInfoView);
            scrollListener.onPageInfoViewOffset(infoVisible);
            // Once page-info is fully visible, BarVisibilityController.showBar(false) is called on
            // every further scroll change.
            if (infoVisible >= 100) {
                BarVisibilityController.showBar(false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isActive()) {
            return super.onTouchEvent(e);
        }
        // Every event is added while active, so a fling after a drag that began in
        // onInterceptTouchEvent still has the whole gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);

        int action = e.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchPrevY = touchY = touchDownY = (int) e.getY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Moves only scroll once intercept has claimed the gesture; touchY is updated here
                // because intercept is not called again after it returns true.
                if (dragging) {
                    touchPrevY = touchY;
                    touchY = (int) e.getY();
                    scrollByDelta(-(touchY - touchPrevY), false);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    // Velocity is in pixels per second and capped at the platform maximum; pointer
                    // id 0 is read.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final int velocity = (int) velocityTracker.getYVelocity(0);
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.forceFinished(true);
                        // The start position adds the container offset to each child's inner
                        // offset, so one fling can run through all of them. It is negated because
                        // a finger moving down means scrolling back toward the start.
                        flingLastY = getScrollY() + pageTopView.computeVerticalScrollOffset()
                                + webView.getScrollY()
                                + pageInfoView.computeVerticalScrollOffset();
                        // The fling limit is the combined scroll range of the three views minus
                        // the container's height, and overscroll is allowed up to half that
                        // height.
                        int maxY = pageTopView.computeVerticalScrollRange()
                                + webView.getScrollRange()
                                + pageInfoView.computeVerticalScrollRange() - getHeight();
                         scroller.fling(0, flingLastY, 0, -velocity, 0, 0, 0, maxY, 0, getHeight() / 2);
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                }
            }
            // fall through
            case MotionEvent.ACTION_CANCEL: {
                // UP falls through to here, so dragging is false again when the method returns.
                dragging = false;
                clearVelocityTracker();
                break;
            }
        }
        return dragging;
    }

    @Override
    public void scrollTo(int x, int y) {
        // The requested offset is bounded by DeviceUtils.clampInt with 0 and the content height
        // minus the viewport height.
        int range = computeVerticalScrollRange() - getHeight();
        y = DeviceUtils.clampInt(y, 0, range);
        if (!isActive()) {
            super.scrollTo(x, y);
            return;
        }
        int headerBottom = y + getHeight();
        final int numChildren = getChildCount();
        // Before the container moves, each child fully passed by the new viewport is put at its
        // end and each child whose top lies below the new offset is put at its start. Scrolling
        // back into a child then meets its content at the matching edge.
        for (int i = 0; i < numChildren; i++) {
            View child = getChildAt(i);
            if (child.getBottom() < headerBottom && child.canScrollVertically(1)) {
                scrollViewToEnd(child);
            } else if (child.getTop() > y && child.canScrollVertically(-1)) {
                if (child.canScrollVertically(-1)) {
                    if (child instanceof RecyclerView) {
                        ((RecyclerView) child).scrollToPosition(0);
                    } else if (child instanceof EvaluatingWebView) {
                        ((EvaluatingWebView) child).scrollTo(0, 0);
                    }
                }
            }
        }
        int prevY = getScrollY();
        super.scrollTo(x, y);
        int newY = getScrollY();
        // super.scrollTo does not call onScrollChanged when the offset stays the same, so it is
        // called here. The listener then still gets the visible percentages, which can change
        // after layout even when scrollY does not.
        if (prevY == newY) {
            onScrollChanged(x, newY, x, prevY);
        }
    }

    /**
     * Routes one scroll step: first to a child that can scroll internally, otherwise to the
     * container, which stops at the next child boundary. A negative delta scrolls toward the
     * start. When called from a fling, any stop also ends the fling.
     */
    public final void scrollByDelta(final int delta, final boolean invokedByFling) {
        savedState = null;
        final int scrollY = getScrollY();
        if (delta == 0) {
            return;
        }
        boolean handled = false;
        boolean stopped = false;
        adjusting = true;
        final boolean up = delta < 0;
        final int numChildren = getChildCount();
        if (up) {
            // Scrolling up, children are checked from last to first, and the first that reaches
            // the viewport bottom and can scroll up takes the step.
            for (int i = numChildren - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child.getBottom() >= getHeight() + scrollY && child.canScrollVertically(-1)) {
                    int adjDelta = delta;
                    // The web view's step is limited to its current offset. Example: delta -80
                    // with web scrollY 30 scrolls it by -30. A limit of 0 counts as stopped, so
                    // the container does not move on this step.
                    if (child == webView) {
                        int scrollToCompletelyTransparentNavigationBar =
                                Math.min(Math.abs(adjDelta), webView.getScrollY());
                        adjDelta = -scrollToCompletelyTransparentNavigationBar;
                    }
                    if (adjDelta != 0) {
                        child.scrollBy(0, adjDelta);
                        handled = true;
                        break;
                    }
                    stopped = true;
                    handled = true;
                    break;
                }
            }
        } else {
            // Scrolling down, the last child whose top is at or above the viewport top and that
            // can scroll down takes the step.
            for (int i = numChildren - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child.getTop() <= scrollY && child.canScrollVertically(1)) {
                    int adjDelta = delta;
                    if (child == webView) {
                        // The web view's step is limited to its remaining distance, its range
                        // minus its height minus its current offset.
                        int scrollToCompletelyTransparentMenu =
                                Math.min(Math.abs(adjDelta), webView.getScrollRange() - webView.getHeight() - webView.getScrollY());
                        adjDelta = scrollToCompletelyTransparentMenu;
                    }
                    if (invokedByFling && child == pageInfoView) {
                        // During a fling, page-info takes the scroller's current velocity as its
                        // own fling and the container's fling stops. If the list refuses, the
                        // search goes on to earlier children.
                        final int pageInfoMaxFling = (int) scroller.getCurrVelocity();
                        if (pageInfoView.fling(0, pageInfoMaxFling)) {
                            // Internal list has been flung, it takes over the rest of the fling.
                            handled = true;
                            stopped = true;
                        }
                    } else {
                        child.scrollBy(0, adjDelta);
                        handled = true;
                    }
                    if (handled) {
                        break;
                    }
                }
            }
        }

        if (!handled) {
            int scrolled = delta;
            if (isActive()) {
                final int absDelta = Math.abs(delta);
                if (delta > 0) {
                    // The container moves at most to the boundary from findScrollTarget. Example:
                    // scrollY 150, target 200 and delta 80 scroll it by 50, and the next step goes
                    // to the child that can now scroll.
                    final int scrollDown = findScrollTarget(1) - getScrollY();
                    scrolled = Math.min(scrollDown, absDelta);
                } else if (delta < 0) {
                    int scrollUp = getScrollY() - findScrollTarget(-1);
                    scrolled = -Math.min(absDelta, scrollUp);
                }
            }
            if (scrolled != 0) {
                scrollBy(0, scrolled);
            } else {
                stopped = true;
            }
        }

        // Stops the fling as soon as nothing can move any further or page-info has taken it over.
        if (invokedByFling && stopped) {
            scroller.forceFinished(true);
            flingLastY = 0;
        }
        adjusting = false;
    }

    /**
     * Stops all motion, then scrolls so the page-info top sits top pixels below the viewport top.
     * Example: page-info top 1200 and top 100 give scrollY 1100. Only when top is 0 and position
     * is not -1 is the list moved to that item and offset, and this needs a LinearLayoutManager.
     */
    public void setPageInfoPosition(int top, int position, int offset) {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        clearVelocityTracker();
        pageInfoView.stopScroll();
        final int scrollToTarget = (isActive() ? pageInfoView.getTop() : 0) - top;
        scrollTo(0, scrollToTarget);
        if (top == 0 && position != -1) {
            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) pageInfoView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * Stops the container's fling, drops velocity samples and stops any fling of the page-info
     * list itself.
     */
    public void cancelScroll() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        clearVelocityTracker();
        pageInfoView.stopScroll();
    }

    /**
     * Back to the top of the page, with any saved scroll state dropped.
     */
    public void reset() {
        // The fling is cancelled first because computeScroll would otherwise keep moving the page
        // away from the top.
        cancelScroll();
        savedState = null;
        scrollTo(0, 0);
    }

    /**
     * Records the container offset, the web view's inner offset and the first visible page-info
     * item; a missing view stores 0.
     */
    public void saveState() {
        int position =
                pageInfoView != null
                        ? ((LinearLayoutManager) pageInfoView.getLayoutManager())
                        .findFirstVisibleItemPosition()
                        : 0;
        savedState = new ScrollState(getScrollY(),
                webView != null ? webView.getScrollY() : 0,
                position);
    }

    /**
     * Applies a saved state once and clears it, returning false when none exists. Inner offsets
     * are restored only for a child that covers the whole viewport after the container scroll. The
     * list is placed with offset 0, so a partly scrolled first item comes back aligned to its top.
     */
    public boolean restoreState() {
        ScrollState state = savedState;
        if (state == null) {
            return false;
        }
        savedState = null;
        scrollTo(0, state.scrollY);
        int scrollY = getScrollY();
        int bottom = scrollY + getHeight();
        if (webView != null && webView.getTop() <= scrollY && webView.getBottom() >= bottom) {
            webView.scrollTo(0, state.webViewScrollY);
        }
        if (pageInfoView != null && pageInfoView.getTop() <= scrollY
                && pageInfoView.getBottom() >= bottom) {
            ((LinearLayoutManager) pageInfoView.getLayoutManager())
                    .scrollToPositionWithOffset(state.position, 0);
        }
        return true;
    }

    /**
     * All three views are required; after that, either list being visible with a non-zero height
     * is enough.
     */
    public final boolean isActive() {
        if (pageTopView == null || webView == null || pageInfoView == null) {
            return false;
        }
        return (pageInfoView.getVisibility() == VISIBLE && pageInfoView.getHeight() != 0)
                || (pageTopView.getVisibility() == VISIBLE && pageTopView.getHeight() != 0);
    }
}
