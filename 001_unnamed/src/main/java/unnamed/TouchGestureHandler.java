/*
 * Turns touch events on an OBMLView into drags, flings, pinch zoom, taps, long presses and
 * pull-to-refresh. onTouch is the entry point: it updates the pull spinner and interaction state
 * by action, then feeds the event to a GestureDetector and a ScaleGestureDetector whose callbacks
 * land back on this object. Drags and flings program the EdgeScroller's inner scroller and store
 * the target in minPos. updateScroll copies the current position into maxPos, clamps it and pushes
 * it to the viewport. The view field must be assigned before events arrive, and linkPending,
 * ignoreTaps, skipNextTouch and doubleTapped carry state from a down event to later callbacks.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.opera.android.analytics.FeatureTracker;
import com.opera.android.browser.BrowserContextMenuInfo;
import com.opera.android.browser.VerticalFlingEvent;
import com.opera.android.browser.obml.OBMLView;
import com.opera.android.custom_views.PullSpinner;

public class TouchGestureHandler extends SmoothScrollListener implements GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener {

    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;
    public final FastScroller flingHelper;
    /**
     * Rounded 0.2 × densityDpi, e.g. 480 dpi gives 96; passed to fillTextAreaBounds on every down
     * event.
     */
    public final int touchSlop;

    public boolean isFlinging;
    /**
     * True from a down event until a drag, fling, pinch, double tap, long press or confirmed tap
     * clears it; onSingleTapConfirmed taps at the touch point only while it is still set.
     */
    public boolean linkPending;
    /**
     * Between onScale calls, the zoom relative to startZoom, so 1.5 means 150% of the zoom the
     * pinch began at.
     */
    public float scale;
    /**
     * Set by a double tap so that shouldConsumeDown returns true for the next down event and skips
     * its state reset.
     */
    public boolean skipNextTouch;
    /**
     * Document-space focal point at pinch start (scroll offset plus detector focus); onScale keeps
     * this point under the current focus.
     */
    public float focusX;
    public float focusY;

    /**
     * While true, updateScroll returns at once; stopScrolling sets it, and drags, down events and
     * flings clear it.
     */
    public boolean stopped;
    /**
     * Computed on each down event: true when a zoom is pending or the scroller is still moving, so
     * that touch only halts the motion instead of tapping or showing a press.
     */
    public boolean ignoreTaps;
    /**
     * Stops onLongPress from acting; it is cleared only when shouldConsumeDown next does its full
     * reset.
     */
    public boolean doubleTapped;
    public int startZoom;

    /**
     * fillTextAreaBounds fills its text-area bounds on each down event for scrollBy and onFling;
     * it also carries the edge resistance state (offset, finished), the target position in minPos
     * and the current one in maxPos.
     */
    public final EdgeScroller scroller;
    public OBMLView view;

    /**
     * One-shot: cleared right after it runs, either from stopScrolling or when updateScroll finds
     * the scroll finished.
     */
    public ScrollEndCallback scrollEndCallback;

    public interface ScrollEndCallback {
        void onScrollEnd();
    }

    public TouchGestureHandler(Context context) {
        final int density = DeviceUtils.densityDpi();
        scroller = new EdgeScroller(context, density);
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setOnDoubleTapListener(this);
        scaleDetector = new ScaleGestureDetector(context, this);
        touchSlop = Math.round(density * 0.2f);
        flingHelper = new FastScroller(context, OBMLView.scrollListener);
    }

    public void cancelTouch() {
        // The synthetic ACTION_CANCEL ends any gesture the GestureDetector is tracking; only that
        // detector sees it, and the event is recycled because obtain takes it from a pool.
        final MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        gestureDetector.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Applies one drag step. Inside the text area found on the last down event, a drag past its
     * left or right limit meets resistance until it breaks free; the result starts a scroll on the
     * inner scroller, and updateScroll applies it at once.
     */
    public void scrollBy(float dx, float dy) {
        stopped = isFlinging = false;
        int scrollX = view.getScrollX();
        int scrollY = view.getScrollY();
        // the offset left over from the previous step is added back in
        int offsetX = Math.round(dx) + scroller.offset;
        int offsetY = Math.round(dy);
        if (scroller.minX < scroller.maxX) {
            int targetX = scrollX + offsetX;
            // Left limit is min(minX, maxX − viewportWidth) but not below 0, and right limit is
            // max(minX, maxX − viewportWidth); e.g. minX 100, maxX 1000 and width 720 give 100 and
            // 280.
            int snapX = Math.max(0, Math.min(scroller.minX, scroller.maxX - scroller.viewportWidth));
            int snapEndX = Math.max(scroller.minX, scroller.maxX - scroller.viewportWidth);
            // Movement is free unless the drag goes left past the left limit from within
            // edgeThreshold of it; a rightward drag past the right limit from within edgeThreshold
            // of it pins to that limit.
            if (offsetX >= 0 || targetX >= snapX || scrollX <= snapX - scroller.edgeThreshold) {
                if (offsetX > 0 && targetX > snapEndX && scrollX < scroller.edgeThreshold + snapEndX) {
                    snapX = snapEndX;
                } else {
                    snapX = targetX;
                }
            }
            if (!scroller.finished) {
                // only move a sixth of the way past the text area edge
                int step = (targetX - snapX) / 6;
                snapX += step;
                // The unused part of the drag carries into the next call. With left limit 100,
                // scrollX 100, edgeThreshold 50 and a drag of -60, the target is 40, the step -10,
                // the new target 90 and the offset -50. The next -60 then counts as -110. Once one
                // step exceeds edgeThreshold, finished is set and the carry is dropped.
                scroller.offset = targetX - snapX;
                if (Math.abs(step) > scroller.edgeThreshold) {
                    scroller.finished = true;
                    scroller.offset = 0;
                }
            }
            if (!scroller.finished) {
                offsetX = snapX - scrollX;
            }
        }
        int slow = 0;
        // Once free, a scroll still running is replaced: the new one starts from minX()/minY() and
        // gets a duration of 500 instead of 0.
        if (scroller.finished) {
            if (!scroller.isScrollFinished()) {
                scrollX = scroller.minX();
                scrollY = scroller.minY();
                scroller.abort();
            }
            slow = Math.max(0, 500);
        }
        int endX = offsetX + scrollX;
        int endY = offsetY + scrollY;
        scroller.forceFinish();
        scroller.minPos[0] = endX;
        scroller.minPos[1] = endY;
        scroller.overscrollFlags[0] = endX >= scrollX;
        scroller.overscrollFlags[1] = endY >= scrollY;
        scroller.scroller.startScroll(scrollX, scrollY, endX - scrollX, endY - scrollY, slow);
        updateScroll();
    }

    @Override
    public boolean shouldConsumeDown(MotionEvent e) {
        if (skipNextTouch) {
            skipNextTouch = false;
            return true;
        }
        ignoreTaps = view.hasPendingZoom() || !scroller.isScrollFinished();
        view.resetViewportState();
        stopped = false;
        scroller.forceFinish();
        linkPending = true;
        doubleTapped = false;
        OBMLView.clearFocusedLink();
        return false;
    }

    @Override
    public boolean onScrollDelta(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        // A drag means the touch isn't a tap, so the pending link is dropped before scrollBy.
        clearPendingLink();
        scrollBy(dx, dy);
        return true;
    }

    /**
     * Clears the focused link once per gesture; later calls find linkPending false and do nothing.
     */
    public final void clearPendingLink() {
        if (linkPending) {
            OBMLView.clearFocusedLink();
            linkPending = false;
        }
    }

    /**
     * Always returns true, and logs any Throwable instead of rethrowing. Nothing happens before
     * the view has a document size, and events the fling helper consumes never reach the
     * detectors.
     */
    public boolean onTouch(MotionEvent e) {
        try {
            if (!view.hasDocumentSize()) return true;
            if (flingHelper.onTouchEvent(e)) return true;

            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_CANCEL:
                    // Cancel the pull to refresh animation
                    getPullSpinner().requestMode(0);
                    view.setUserInteracting(false);
                    break;
                case MotionEvent.ACTION_UP:
                    // A release reloads only if the spinner is fully pulled and the tab isn't
                    // scrolling, and the spinner then gets mode 2 and the tab; any other release
                    // requests mode 0.
                    if (getPullSpinner().isFullyPulled()) {
                        final BrowserTab tab = view.delegate.getTab();
                        if (!tab.isScrolling()) {
                            tab.reload();
                            FeatureTracker.INSTANCE.onFeatureActivated(FeatureTracker.TrackedFeature.PULL_TO_REFRESH);
                            getPullSpinner().requestMode(2);
                            getPullSpinner().setTab(view.delegate.getTab());
                        }
                    } else {
                        getPullSpinner().requestMode(0);
                    }
                    view.setUserInteracting(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    view.onUserScrolled();
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Height between the top offset and the bottom inset, e.g. 2000 − 150 − 100 =
                    // 1750.
                    int h = view.getViewHeight() - view.getTopOffset() - view.getBottomInset();
                    getPullSpinner().applyStateWithOffsets(view.getTopOffset(), h);
                    getPullSpinner().requestMode(1);
                    view.setUserInteracting(true);

                    // Touch point in scrolled coordinates; the text-area fields filled around it
                    // are used by later scrollBy and onFling calls.
                    int x = Math.round(e.getX() + view.getScrollX());
                    int y = Math.round(e.getY() + view.getScrollY());
                    view.fillTextAreaBounds(x, y, touchSlop, scroller);
                    break;
            }

            // Both detectors see every event that reaches here, and their results aren't used.
            if (!gestureDetector.onTouchEvent(e))
                ;
            if (!scaleDetector.onTouchEvent(e))
                ;
        } catch (Throwable t) {
            Log.e("TouchGestureHandler", "Touch handling failed", t);
        }
        return true;
    }

    public final PullSpinner getPullSpinner() {
        return view.getPullSpinner();
    }

    /**
     * Sets stopped so any later updateScroll does nothing, then fires the one-shot end callback.
     */
    public void stopScrolling() {
        stopped = true;
        scroller.forceFinish();
        if (scrollEndCallback != null) {
            scrollEndCallback.onScrollEnd();
            scrollEndCallback = null;
        }
    }

    /**
     * Steps the inner scroller, clamps the position and pushes it to the view. When finished, the
     * viewport state is reset and the end callback fires; otherwise a frame check is set pending.
     */
    public void updateScroll() {
        if (stopped) return;
        if (!scroller.isScrollFinished()) {
            scroller.scroller.computeScrollOffset();
            scroller.maxPos[0] = scroller.currentAxisPos(true);
            scroller.maxPos[1] = scroller.currentAxisPos(false);
            // Reaching the target on both axes ends the scroll without waiting for the scroller.
            if (scroller.maxPos[0] == scroller.minPos[0] && scroller.maxPos[1] == scroller.minPos[1]) {
                scroller.forceFinish();
            }
        }

        boolean finished = scroller.isScrollFinished();
        int minTop = view.getMinScrollY();
        // The pull spinner sees the vertical position first. Its result is clamped to [minTop,
        // getMaxScrollY()] and x to [0, getMaxScrollX()], with 0 winning if that maximum is
        // negative; e.g. x 5000 with maximum 4000 gives 4000.
        int top = getPullSpinner().consumeScrollRange(scroller.maxPos[1], minTop);
        int scrollX = Math.max(Math.min(scroller.maxPos[0], view.getMaxScrollX()), 0);
        int scrollY = Math.max(Math.min(top, view.getMaxScrollY()), minTop);

        int finalX = 0;
        int finalY = 0;
        int margins = 0;
        if (finished) {
            view.resetViewportState();
        } else {
            // While moving, the target and view.scale go along with the current position; a
            // finished scroll passes zeros.
            margins = view.scale;
            finalX = scroller.minPos[0];
            finalY = scroller.minPos[1];
        }
        view.updateViewport(scrollX, scrollY, view.scale, finalX, finalY, margins, true, true);

        if (!finished) {
            view.setFrameCheckPending(true);
        } else {
            // Report the end of the scroll
            if (scrollEndCallback != null) {
                scrollEndCallback.onScrollEnd();
                scrollEndCallback = null;
            }
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        skipNextTouch = true;
        doubleTapped = true;
        int x = Math.round(e.getX() + view.getScrollX());
        int y = Math.round(e.getY() + view.getScrollY());
        clearPendingLink();
        view.zoomToTextArea(x, y);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        clearPendingLink();
        isFlinging = true;
        flingHelper.handleFling(velocityY);
        int scrollX = view.getScrollX();
        int scrollY = view.getScrollY();
        int speedX = (int) -velocityX;
        int speedY = (int) -velocityY;
        int maxScrollX = view.getMaxScrollX();
        int minScrollY = view.getMinScrollY();
        int maxScrollY = view.getMaxScrollY();
        scroller.abort();
        // Speeds under scroller.maxVelocity in magnitude become 0, so a slow fling leaves that
        // axis still.
        if (Math.abs(speedX) < scroller.maxVelocity) {
            speedX = 0;
        }
        if (Math.abs(speedY) < scroller.maxVelocity) {
            speedY = 0;
        }
        // keep a horizontal fling inside the text area while it is within reach
        int minX;
        int maxX;
        if (!scroller.finished && scroller.minX < scroller.maxX) {
            minX = Math.max(0, Math.min(scroller.minX, scroller.maxX - scroller.viewportWidth));
            maxX = Math.min(maxScrollX, Math.max(scroller.minX, scroller.maxX - scroller.viewportWidth));
            int threshold = scroller.edgeThreshold;
            // If the scroll position is more than edgeThreshold outside the text-area range, the
            // fling uses the whole page width; e.g. range 100 to 280, threshold 50 and scrollX
            // 400.
            if (minX > scrollX + threshold || scrollX - threshold > maxX) {
                maxX = maxScrollX;
                minX = 0;
            }
        } else {
            maxX = maxScrollX;
            minX = 0;
        }
        scroller.forceFinish();
        int unit = scroller.dpi;
        // Integer division truncates, so a speed under one dpi unit gives no extra room. Example:
        // speedY 4800 at 480 dpi is 10 steps, and a range of 9000 gives extraY 10 × 9000 / 9 =
        // 10000.
        int stepsX = speedX / unit;
        int stepsY = speedY / unit;
        int extraX = Math.abs(stepsX) * (maxX - minX) / 9;
        int extraY = Math.abs(stepsY) * (maxScrollY - minScrollY) / 9;
        int[] boundsX = {minX, maxX};
        int[] boundsY = {minScrollY, maxScrollY};
        // boundsX and boundsY are read again after accumulateDelta, so any change it makes to them
        // bounds the fling.
        scroller.overscrollFlags[0] = scroller.accumulateDelta(stepsX, boundsX, extraX);
        scroller.overscrollFlags[1] = scroller.accumulateDelta(stepsY, boundsY, extraY);
        scroller.scroller.fling(scrollX, scrollY, speedX, speedY, boundsX[0], boundsX[1], boundsY[0], boundsY[1]);
        scroller.minPos[0] = scroller.clamp(minX, maxX, scroller.scroller.getFinalX());
        scroller.minPos[1] = scroller.clamp(minScrollY, maxScrollY, scroller.scroller.getFinalY());
        // stopped must be false here, or updateScroll would return at once.
        stopped = false;
        updateScroll();
        VerticalFlingEvent.dispatchFling(velocityY);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Returns early when there is no view or after a double tap.
        try {
            if (view == null || doubleTapped) {
                return;
            }
            if (ignoreTaps) {
                // the press was not shown while taps were ignored
                ignoreTaps = false;
                // ignoreTaps is cleared first so that onShowPress passes its check and shows the
                // press.
                onShowPress(e);
            }
            if (linkPending) linkPending = false;
            int scrollX = Math.round(view.getScrollX() + e.getX());
            int scrollY = Math.round(view.getScrollY() + e.getY());
            int zoomScale = view.scale;
            BrowserContextMenuInfo info;
            // The delegate gets first chance at the context menu. Only with no info, or when it
            // declines, is the focused link cleared and a menu requested at the document point if
            // text is selected there.
            if ((info = view.getContextMenuInfo(scrollX, scrollY, zoomScale)) == null
                    || !view.delegate.onContextMenu(info)) {
                OBMLView.clearFocusedLink();

                int textCursorX = view.getDocumentX(scrollX, scrollY, view.scale);
                int textCursorY = view.getDocumentY(scrollY, view.scale);

                if (view.hasSelectedText(textCursorX, textCursorY)) {
                    view.requestContextMenu(textCursorX, textCursorY);
                }
            }
            view.closeTextBox();
        } catch (Throwable t) {
            Log.e("TouchGestureHandler", "Long press handling failed", t);
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scale *= startZoom;
        scale *= detector.getScaleFactor();
        scale = view.clampScale(Math.round(scale));
        final float newScale = scale / startZoom;
        int scrollX = Math.round(focusX * newScale - detector.getFocusX());
        int scrollY = Math.round(focusY * newScale - detector.getFocusY()) + view.topOffset;
        view.zoomTo((int) scale, scrollX, scrollY, false);
        scale = newScale;
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Records the start zoom and the document point under the focus; onScale works relative to
        // both.
        clearPendingLink();
        scale = 1;
        startZoom = view.scale;
        focusX = view.getScrollX() + detector.getFocusX();
        focusY = view.getScrollY() + detector.getFocusY();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public void onShowPress(MotionEvent event) {
        if (!ignoreTaps) {
            int touchFrameX = Math.round(event.getX() + view.getScrollX());
            int touchFrameY = Math.round(event.getY() + view.getScrollY());

            int zoomScale = view.scale;
            view.onShowPress(touchFrameX, touchFrameY, zoomScale);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        try {
            if (linkPending) {
                linkPending = false;
                if (ignoreTaps) {
                    OBMLView.clearFocusedLink();
                } else {
                    int x = Math.round(view.getScrollX() + e.getX());
                    int y = Math.round(view.getScrollY() + e.getY());
                    view.tapAt(x, y);
                }
            }
        } catch (Throwable t) {
            Log.e("TouchGestureHandler", "Tap handling failed", t);
        }
        return true;
    }
}
