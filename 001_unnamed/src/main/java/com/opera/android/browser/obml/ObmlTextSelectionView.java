/*
 * Shows draggable start and end knobs over a page's text selection and turns knob drags into
 * selection changes. create() inflates the view, binds it to the page view and that view's touch
 * handler, turns selection on at the requested point and builds gesture detectors that forward to
 * the handler. Knob drags go through onTouch to updateSelection, which maps screen points to page
 * coordinates and, near the edges, arms AutoScroller to scroll the page while the finger stays
 * there. Touches on the rest of the view hide the knobs and pass to the fling helper and both
 * detectors; taps and long presses dismiss the callback's dialog. Every layout and draw re-reads
 * the selection areas and re-places both knobs in screen coordinates.
 */
package com.opera.android.browser.obml;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.opera.mini.nativc.R;

import unnamed.ContextMenuDialogView;
import unnamed.ContextMenuRequest;
import unnamed.PopupBase;
import unnamed.SmoothScrollListener;
import unnamed.TouchGestureHandler;

public class ObmlTextSelectionView extends ViewGroup
        implements View.OnTouchListener,
                   TouchGestureHandler.ScrollEndCallback,
                   PopupBase.BoundsProvider {
    /**
     * Platform theme attributes for the knob drawables; init() reads index 0 for the start knob
     * and index 1 for the end knob.
     */
    public static final int[] textSelectAttrs = {android.R.attr.textSelectHandleLeft, android.R.attr.textSelectHandleRight};
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    /**
     * Set when a pinch ends and cleared on the next down, so the tap that finishes a pinch does
     * not dismiss the menu.
     */
    public boolean scaleJustEnded;
    /**
     * True from a down on this view until its up; while it is set, onScrollEnd leaves the knobs
     * hidden.
     */
    public boolean touching;
    public OBMLView obmlView;
    public SelectionCallback callback;

    public interface SelectionCallback {} // marker interface

    /**
     * The layout root must be an ObmlTextSelectionView for the cast to succeed. obmlView and
     * selectionManager are set here before the view is laid out or drawn, because refreshHandles
     * and updateScrollBounds dereference them.
     */
    public static ObmlTextSelectionView create(final ContextMenuRequest info, Context context, SelectionCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ObmlTextSelectionView selectionView = (ObmlTextSelectionView) inflater.inflate(R.layout.obml_popup_menu_text_selection, null);
        selectionView.setCallback(callback);
        selectionView.obmlView = info.view;
        selectionView.selectionManager = selectionView.obmlView.getTouchHandler();
        selectionView.updateScrollBounds();

        selectionView.obmlView.setSelectionEnabled(true, info.x, info.y);

        Context viewContext = selectionView.getContext();
        selectionView.gestureDetector = new GestureDetector(viewContext, selectionView.new GestureListenerWrapper(selectionView.selectionManager));
        selectionView.scaleDetector = new ScaleGestureDetector(viewContext, selectionView.new ScaleGestureWrapper(selectionView.selectionManager));
        return selectionView;
    }

    /**
     * Entry used by AutoScroller to re-apply the selection at a screen point; it only delegates to
     * updateSelection.
     */
    public static void moveHandle(ObmlTextSelectionView selectionView, boolean start, float x, float y) {
        selectionView.updateSelection(start, x, y);
    }

    /**
     * Returns the screen box between the knobs for placing the popup. Horizontally it spans from
     * the start knob's right edge to the end knob's left when they do not overlap, otherwise from
     * the end knob to the start knob's left. Vertically it runs from the top of the upper knob's
     * selection line (position minus verticalOffset) to the lower knob's bottom. Example: start at
     * (100,200), width 30, offset 20, end at (250,260), height 40 give Rect(130,180,250,300).
     */
    @Override
    public Rect getAnchorRect() {
        refreshHandles(); // updates handle positions from the current selection, in screen coordinates
        int x1, x2, y1, y2;
        if (startHandle.position[0] + startHandle.getWidth() <= endHandle.position[0]) {
            x1 = startHandle.position[0] + startHandle.getWidth();
            x2 = endHandle.position[0];
        }
        else {
            x1 = endHandle.position[0];
            x2 = startHandle.position[0];
        }
        if (startHandle.position[1] <= endHandle.position[1]) {
            y1 = startHandle.position[1] - startHandle.verticalOffset;
            y2 = endHandle.position[1] + endHandle.getHeight();
        }
        else {
            y1 = endHandle.position[1] - endHandle.verticalOffset;
            y2 = startHandle.position[1] + startHandle.getHeight();
        }
        return new Rect(x1, y1, x2, y2);
    }

    public ObmlTextSelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ObmlTextSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ObmlTextSelectionView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs from every constructor; the handle fields already exist because field initializers run
     * before the constructor body. ViewGroups default to not drawing, and then draw() can be
     * skipped, which would stop the knobs from being re-placed on redraw.
     */
    public final void init(final Context context) {
        setWillNotDraw(false);
        TypedArray arr = context.obtainStyledAttributes(textSelectAttrs);
        startHandle.setDrawableRes(arr.getResourceId(arr.getIndex(0), 0));
        endHandle.setDrawableRes(arr.getResourceId(arr.getIndex(1), 0));
        arr.recycle();
    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    /**
     * Recomputes both knob positions in screen coordinates from the page's selection areas;
     * returns false until onFinishInflate has found the knob views. The start knob is moved left
     * by its own width so it sits before the selection start, while the end knob begins at the end
     * area's x.
     */
    public final boolean refreshHandles() {
        if (startHandle.handleView == null || endHandle.handleView == null) {
            return false;
        }

        startHandle.updatePosition(obmlView.getSelectionStartArea());
        startHandle.position[0] -= startHandle.getWidth();
        endHandle.updatePosition(obmlView.getSelectionEndArea());
        return true;
    }

    /**
     * Set on a knob's down and cleared by stopAutoScroll; moves are applied only while it is set.
     */
    public boolean dragging;
    public float touchOffsetX, touchOffsetY;
    /**
     * Buffers reused for every getLocationOnScreen call.
     */
    public final int[] knobLocation = new int[2];
    public final int[] screenLocation = new int[2];

    public final SelectionHandle startHandle = new SelectionHandle(true);
    public final SelectionHandle endHandle = new SelectionHandle(false);

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // this gets called when the view is attached or moved or stuff
        if (!refreshHandles()) {
            return;
        }

        // position the selection knobs according to the current layout positions
        getLocationOnScreen(screenLocation);
        // layoutAt subtracts this view's screen origin, turning the screen positions into child
        // coordinates.
        startHandle.layoutAt(screenLocation[0], screenLocation[1]);
        endHandle.layoutAt(screenLocation[0], screenLocation[1]);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // UNSPECIFIED with size 0 lets each knob take its drawable's own size; the handles'
        // getWidth and getHeight read these measured values.
        startHandle.handleView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        endHandle.handleView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        startHandle.handleView = (ImageView) findViewById(R.id.text_selection_start_knob); // these ids are hard-coded in the .xml layouts
        // The drawables were loaded by init() during construction, which runs before inflation
        // finishes.
        startHandle.handleView.setImageDrawable(startHandle.handleDrawable);
        startHandle.handleView.setOnTouchListener(this);

        endHandle.handleView = (ImageView) findViewById(R.id.text_selection_end_knob);
        endHandle.handleView.setImageDrawable(endHandle.handleDrawable);
        endHandle.handleView.setOnTouchListener(this);
    }

    /**
     * Handles touches on the two knobs only; any other view id is left unconsumed. Returning true
     * keeps the move and up events coming to this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        SelectionHandle sel;
        switch(v.getId()) {
            case R.id.text_selection_start_knob:
                sel = startHandle;
                break;
            case R.id.text_selection_end_knob:
                sel = endHandle;
                break;
            default:
                return false;
        }

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records where inside the knob the finger landed so moves follow the drag delta,
                // and stops the parent from intercepting the drag.
                this.touchOffsetX = event.getX();
                this.touchOffsetY = event.getY();
                dragging = true;
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                sel.handleView.getLocationOnScreen(knobLocation);
                // event coordinates are relative to the knob, so add the knob's screen location
                float x = event.getX() - touchOffsetX + knobLocation[0];
                float y = event.getY() - touchOffsetY + knobLocation[1];
                // Example: a down at (12,5) inside a knob whose screen origin is (300,500), then a
                // move at (20,9), gives the screen point (308,504).
                if (dragging) updateSelection(sel == startHandle, x, y);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ends any pending edge scrolling and hands touch interception back to the parent.
                if (dragging) {
                    stopAutoScroll();
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return true;
    }

    /**
     * Handles touches on the page area rather than a knob: knobs hide on down, the fling helper
     * gets first refusal, otherwise both detectors see the event. Every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // hide the selection handles while the page itself is being touched
            startHandle.handleView.setVisibility(GONE);
            endHandle.handleView.setVisibility(GONE);
            touching = true;
        }

        if (selectionManager != null && selectionManager.flingHelper.onTouchEvent(event)) {
            return true;
        }

        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
            // onFling sets scrollEndCallback, and then the knobs reappear from onScrollEnd when
            // the scroll finishes instead of here.
            if (selectionManager.scrollEndCallback == null) {
                startHandle.show();
                endHandle.show();
            }
        }

        return true;
    }

    /**
     * Runs when the touch handler reports the end of a scroll; knobs stay hidden if a finger is
     * already down again.
     */
    @Override
    public void onScrollEnd() {
        if (!touching) {
            startHandle.show();
            endHandle.show();
        }
    }

    /**
     * Per-knob state: the knob view and drawable, its screen position (left x, bottom of the
     * selection line), the line height in verticalOffset and a horizontal nudge.
     */
    public class SelectionHandle {
        public int verticalOffset;
        public final int[] position = {0,0};
        public ImageView handleView;
        public Drawable handleDrawable;
        public final boolean isStart;
        public int xOffset;

        public SelectionHandle(boolean isStart) {this.isStart = isStart;}

        public void setDrawableRes(int res) {
            handleDrawable = ContextCompat.getDrawable(getContext(), res);
            // The nudge is a quarter of the drawable's width, to the right for the start knob and
            // to the left for the end knob; a 40 px drawable gives +10 or -10.
            final int offset = handleDrawable.getIntrinsicWidth() / 4;
            this.xOffset = isStart ? offset : -offset;
        }

        public void show() {handleView.setVisibility(VISIBLE);}
        public void layoutAt(int left, int top) {
            // Converts the screen position into this view's coordinates by subtracting its screen
            // origin.
            handleView.layout(
                    position[0] + xOffset - left,
                    position[1] - top,
                    position[0] + xOffset + getWidth() - left,
                    position[1] + getHeight() - top);
        }

        /** Places the handle at the bottom of the given selection area and keeps the area's height as vertical offset */
        public void updatePosition(int[] area) {
            // area holds x, top y and, at index 3, height in page coordinates; mapping both the
            // bottom and the top to the screen makes verticalOffset the on-screen line height at
            // the current zoom.
            int x = area[0], y1 = area[1], y2 = area[1] + area[3];
            final int[] screen = obmlView.toScreenCoords(x, y2);
            position[0] = screen[0];
            position[1] = screen[1];
            int[] topScreen = obmlView.toScreenCoords(x, y1);
            verticalOffset = screen[1] - topScreen[1];
        }

        /**
         * Both read measured sizes, so they are 0 until onMeasure has run.
         */
        public int getWidth() {return handleView.getMeasuredWidth();}
        public int getHeight() {return handleView.getMeasuredHeight();}
    }

    /**
     * Called for each knob move and each AutoScroller frame, rebuilding the bounds from the page
     * view's current size. A point outside the inset bounds arms the scroller once, 500 ms later,
     * and a point back inside cancels it; either way the selection edge moves to the page point
     * under the screen position.
     */
    public final void updateSelection(boolean startHandle, float x, float y) {
        updateScrollBounds();
        final AutoScroller scroller = autoScroller;
        scroller.startHandle = startHandle;
        scroller.touchX = (int) x;
        scroller.touchY = (int) y;
        if (!scroller.scrollBounds.contains(scroller.touchX, scroller.touchY)) {
            if (!scroller.scheduled) {
                scroller.scheduled = true;
                postDelayed(scroller, 500); // schedule scrolling if we're not already scheduled
                // startTime drives the acceleration and lastTime the first frame's delta, both
                // counted from when the first run fires.
                scroller.startTime = scroller.lastTime = AnimationUtils.currentAnimationTimeMillis() + 500; // because we're delaying
            }
        } else {
            scroller.stop();
        }

        final int[] viewPoint = obmlView.toViewCoords((int) x, (int) y);
        if (startHandle) obmlView.setSelectionStart(viewPoint[0], viewPoint[1]);
        else obmlView.setSelectionEnd(viewPoint[0], viewPoint[1]);
        // Triggers draw(), which re-places the knobs at the new selection edges.
        invalidate();
    }

    /**
     * Cancels edge scrolling and ends the drag, so further moves are ignored until the next down.
     */
    public final void stopAutoScroll() {
        autoScroller.stop();
        dragging = false;
    }

    public final AutoScroller autoScroller = new AutoScroller();
    public TouchGestureHandler selectionManager;

    /** Automatically scrolls the underlying page near the edges to allow for a larger selection */
    public class AutoScroller implements Runnable {
        /**
         * scheduled stays true from the first post until stop(); touchX and touchY hold the
         * dragged knob's last screen point.
         */
        public final int scrollVelocity; // px/s
        public long lastTime, startTime;
        public boolean startHandle, scheduled = false;
        public int touchX, touchY;
        public Rect scrollBounds;

        public AutoScroller() {
            scrollVelocity = getResources().getDimensionPixelSize(R.dimen.obml_text_selection_scroll_velocity_pps);
        }

        public void stop() {
            if (!scheduled) return;
            removeCallbacks(this);
            scheduled = false;
        }

        @Override
        public void run() {
            final long currentTime = AnimationUtils.currentAnimationTimeMillis();
            final int deltaTimeMs = (int) (currentTime - lastTime);
            lastTime = currentTime;
            final int totalDeltaMs = (int) (currentTime - startTime);
            // Speed steps up with time held near the edge: 1x under 1 s, 2x under 2 s, 4x under 4
            // s, then 8x.
            final int acceleration = totalDeltaMs < 1000 ? 1 : totalDeltaMs < 2000 ? 2 : totalDeltaMs < 4000 ? 4 : 8;

            // Example: 600 px/s, a 16 ms frame and 1.5 s of scrolling give 2*600*16/1000 = 19 px
            // after integer division.
            final int amount = acceleration * scrollVelocity * deltaTimeMs / 1000;
            // The sign follows the side the point has left the bounds on; right and bottom are
            // exclusive as in Rect.contains, so a point exactly on them scrolls.
            final int
                    scrollX = touchX < scrollBounds.left ? -amount : touchX >= scrollBounds.right ? amount : 0,
                    scrollY = touchY < scrollBounds.top ? -amount : touchY < scrollBounds.bottom ? 0 : amount;
            // Re-applies the selection at the same screen point before scrolling; scheduled is
            // still true so nothing is posted again, and if the rebuilt bounds now contain the
            // point the scroller stops.
            moveHandle(ObmlTextSelectionView.this, startHandle, touchX, touchY);
            selectionManager.scrollBy(scrollX, scrollY);
            // Reposts itself for the next frame until stop() removes it, so 'scheduled' stays true
            // for the whole auto-scroll.
            postOnAnimation(this);
        }
    }

    /**
     * The scroll zone is the page view's area inset by the border on each side; a 1080x1920 view
     * with a 48 px border gives (48,48)-(1032,1872), and points outside it trigger auto-scroll.
     */
    public final void updateScrollBounds() {
        int border = getResources().getDimensionPixelSize(R.dimen.obml_text_selection_scroll_border);
        autoScroller.scrollBounds = new Rect(0, 0, obmlView.getViewWidth(), obmlView.getViewHeight());
        autoScroller.scrollBounds.inset(border, border);
    }

    /**
     * The callback must be a ContextMenuDialogView for this cast to succeed.
     */
    public void notifyListener() {
        ((ContextMenuDialogView) callback).dismiss();
    }

    /**
     * Stops edge scrolling first so no queued frame moves a selection that is being turned off.
     */
    public void hideSelection() {
        stopAutoScroll();
        obmlView.setSelectionEnabled(false, 0, 0);
    }

    /**
     * Re-places the knobs on every draw so they follow the selection as the page scrolls or zooms.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (refreshHandles()) {
            getLocationOnScreen(screenLocation);
            startHandle.layoutAt(screenLocation[0], screenLocation[1]);
            endHandle.layoutAt(screenLocation[0], screenLocation[1]);
        }
    }

    /**
     * Forwards pinch events to the touch handler, only noting when a pinch ends.
     */
    public class ScaleGestureWrapper implements ScaleGestureDetector.OnScaleGestureListener {
        public final ScaleGestureDetector.OnScaleGestureListener listener;

        public ScaleGestureWrapper(ScaleGestureDetector.OnScaleGestureListener listener) {this.listener = listener;}

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return listener.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return listener.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaleJustEnded = true;
            listener.onScaleEnd(detector);
        }
    }

    /**
     * Forwards gestures to the touch handler; taps and long presses also dismiss the menu.
     */
    public class GestureListenerWrapper extends SmoothScrollListener {
        public final GestureDetector.OnGestureListener listener;

        public GestureListenerWrapper(GestureDetector.OnGestureListener listener) {this.listener = listener;}

        @Override
        public boolean shouldConsumeDown(MotionEvent e) {
            // Each new down clears the pinch flag; returning false leaves the down unconsumed.
            scaleJustEnded = false;
            return false;
        }

        @Override
        public boolean onScrollDelta(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            return listener.onScroll(e1, e2, dx, dy);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Registers this view so the knobs show again once the fling's scroll ends.
            selectionManager.scrollEndCallback = ObmlTextSelectionView.this;
            return listener.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Dismisses first, then lets the handler treat the press as a new long press.
            notifyListener();
            selectionManager.onLongPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Skips dismissing for the tap that ends a pinch.
            if (!scaleJustEnded) {
                notifyListener();
            }
            return true;
        }
    }
}
