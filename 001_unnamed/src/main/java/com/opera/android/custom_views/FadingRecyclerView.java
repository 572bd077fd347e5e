/*
 * Horizontal or vertical recycler view with edge fades, dividers and an underline that marks
 * highlightPosition and slides toward the next item as fadeOffset grows. Flings and idle scroll
 * states snap to the child nearest the view's horizontal centre: onScrollStateChanged records
 * settledPosition when a drag starts, and snapToChild either advances one item from it or settles
 * on the centred child. snapToChild acts only while the scrollState field, set only through
 * setScrollState, equals SCROLL_STATE_DRAGGING. Theme changes recolour the underline through a
 * tagged theme listener and refresh a dark-theme drawable state.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import unnamed.DebugLogger;
import unnamed.DeviceUtils;
import unnamed.DividerDecoration;
import unnamed.EdgeFadeDrawer;
import unnamed.FileBrowserFragment;

public class FadingRecyclerView extends RecyclerView implements OperaThemeManager.ThemeListener {

    /**
     * Underline thickness in pixels, read once from a dimension resource.
     */
    public final int underlineHeight;
    public final EdgeFadeDrawer fadingEdgeHelper;
    public final DividerDecoration overlayHelper;
    public DebugLogger renderTimer;
    /**
     * Cast to FileBrowserFragment when used, so a listener of any other class throws
     * ClassCastException on scroll-state or size changes.
     */
    public ScrollListener scrollListener;

    /**
     * Interpolation fraction between highlightPosition and the next item; above 0 the next item's
     * size and position are blended in.
     */
    public float fadeOffset;
    /**
     * Changed only by setScrollState; onScrollStateChanged does not update it, and snapToChild
     * checks only this value.
     */
    public int scrollState = SCROLL_STATE_IDLE;
    /**
     * Adapter position of the centred child when the last drag began; snapToChild compares against
     * it.
     */
    public int settledPosition;
    public final Paint underlinePaint = new Paint();

    /**
     * NO_POSITION hides the underline.
     */
    public int highlightPosition = NO_POSITION;
    public static final int[] DARK_THEME_STATE_SET = { R.attr.dark_theme };

    public FadingRecyclerView(Context context) {
        this(context, null);
    }

    public FadingRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        underlineHeight = getResources()
                .getDimensionPixelSize(R.dimen.news_feed_category_view_underline_size);

        updateUnderlineColor();
        // Stored under a tag key; when the theme changes it recolours the underline paint and
        // redraws.
        setTag(R.id.theme_listener_tag_key, new OperaThemeManager.ViewThemeListener(this) {
            @Override
            public void onViewThemeChanged(View v) {
                refreshTheme(FadingRecyclerView.this);
                invalidate();
            }
        });

        fadingEdgeHelper = EdgeFadeDrawer.create(this, context, attrs);
        overlayHelper = DividerDecoration.fromAttributes(this, context, attrs);
    }

    public static void refreshTheme(FadingRecyclerView view) {
        view.updateUnderlineColor();
    }

    @Override
    public void onThemeChanged() {
        refreshDrawableState();
    }

    /**
     * Example: drag started on item 3, still centred on 3, direction +1 scrolls to 4; if item 5 is
     * centred instead, it scrolls to 5.
     */
    public final void snapToChild(int scrollDirection) {
        if (scrollState != SCROLL_STATE_DRAGGING || getChildCount() == 0) {
            return;
        }
        int childPosition = findCenteredChildPosition();
        if (childPosition == NO_POSITION) {
            return;
        }
        if (childPosition == settledPosition) {
            // Still on the item where the drag began: move one item in the scroll direction.
            int unsettledPosition =
                    DeviceUtils.clampInt(childPosition + scrollDirection, 0, getAdapter().getItemCount() - 1);
            smoothScrollToPosition(unsettledPosition);
        } else {
            // The user scrolled and let go. Stay on the node we scrolled to.
            smoothScrollToPosition(childPosition);
        }
    }

    public void setIndicatorPosition(int currentPosition, float offset) {
        highlightPosition = currentPosition;
        fadeOffset = offset;
        invalidate();
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * Compares horizontal centres only; ties keep the earlier child. Width 400 gives centre 200,
     * so child centres 150 and 260 pick the first (50 versus 60).
     */
    public final int findCenteredChildPosition() {
        int center = getWidth() / 2;

        View closestChild = null;
        int minDistanceToCenter = Integer.MAX_VALUE;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childCenter = child.getLeft() + child.getWidth() / 2;
            int distanceToCenter = Math.abs(childCenter - center);
            if (distanceToCenter < minDistanceToCenter) {
                minDistanceToCenter = distanceToCenter;
                closestChild = child;
            }
        }

        return getChildAdapterPosition(closestChild);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (DebugLogger.enabled) {
            if (renderTimer == null) {
                renderTimer = new DebugLogger(FadingRecyclerView.class.getSimpleName(), this);
            }
            renderTimer.recordFrame();
        }
        super.dispatchDraw(canvas);
        if (overlayHelper != null) overlayHelper.drawDividers(canvas);
        if (fadingEdgeHelper != null) {
            fadingEdgeHelper.drawFades(canvas, this,
                    getLeftFadingEdgeStrength(),
                    getTopFadingEdgeStrength(),
                    getRightFadingEdgeStrength(),
                    getBottomFadingEdgeStrength());
        }

        // The underline is drawn only after the children, dividers and fades, and only while its
        // item is laid out.
        if (highlightPosition == NO_POSITION || getChildCount() <= 0) {
            return;
        }

        View currentElement = getLayoutManager().findViewByPosition(highlightPosition);
        if (currentElement == null) {
            return;
        }

        View nextElement = null;
        if (fadeOffset > 0f) {
            nextElement = getLayoutManager().findViewByPosition(highlightPosition + 1);
        }

        int width = currentElement.getWidth();
        Point currentPoint = new Point(
                currentElement.getLeft() + currentElement.getWidth() / 2,
                currentElement.getBottom());
        Point nextPoint;
        if (nextElement == null) {
            // With no next item the target point is one item width to the right of the current
            // centre at the same bottom.
            nextPoint = new Point(currentPoint.x + currentElement.getWidth(), currentPoint.y);
        } else {
            // Width shrinks or grows toward the next item's: current 100, next 60, fadeOffset 0.5
            // gives 100 - 20 = 80.
            width -= (int) ((width - nextElement.getWidth()) * fadeOffset);
            nextPoint = new Point(
                    nextElement.getLeft() + nextElement.getWidth() / 2,
                    nextElement.getBottom());
        }

        // Left and top come from DeviceUtils.mapRange between the two centre points using
        // fadeOffset; left then subtracts half the width to centre the bar.
        int left = (int) DeviceUtils.mapRange(currentPoint.x, nextPoint.x, fadeOffset) - width / 2;
        // Subtracting underlineHeight puts the bar flush against the item's bottom edge.
        int top = (int) DeviceUtils.mapRange(currentPoint.y, nextPoint.y, fadeOffset) - underlineHeight;

        canvas.drawRect(left, top,
                left + width, top + underlineHeight, underlinePaint);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int minimumVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        int scrollDirection = 0;
        // Slow flings under the system minimum give direction 0; otherwise it is the sign of
        // velocityX, e.g. -2000 gives -1.
        if (Math.abs(velocityX) > minimumVelocity) {
            scrollDirection = (int) Math.signum(velocityX);
        }
        // Single-column layouts flip the direction before snapping.
        if (DeviceUtils.isSingleColumn(this)) {
            scrollDirection = -scrollDirection;
        }
        boolean flingPerformed = super.fling(velocityX, velocityY);

        // Handle scrolling at the end of the current fling.
        snapToChild(scrollDirection);

        return flingPerformed;
    }

    @Override
    public int getHorizontalFadingEdgeLength() {
        // Horizontal and vertical lengths share the one helper value.
        return fadingEdgeHelper.fadeLength;
    }

    @Override
    public float getTopFadingEdgeStrength() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) return super.getTopFadingEdgeStrength();
        int offset = computeVerticalScrollOffset();
        int length = fadingEdgeHelper.fadeLength;
        // Linear-layout views fade the top edge in as content scrolls: offset 30 with length 60
        // gives 0.5, offset 60 or more gives 1, and a length of 0 returns 1 without dividing.
        return offset < length ? (float) offset / length : 1f;
    }

    @Override
    public int getVerticalFadingEdgeLength() {
        return fadingEdgeHelper.fadeLength;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (OperaThemeManager.isDarkTheme) extraSpace += DARK_THEME_STATE_SET.length;
        final int[] drawableState = super.onCreateDrawableState(extraSpace);
        if (OperaThemeManager.isDarkTheme) return mergeDrawableStates(drawableState, DARK_THEME_STATE_SET);
        return drawableState;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollListener != null) ((FileBrowserFragment) scrollListener).onScrollIdle(this, state);
        if (state == SCROLL_STATE_DRAGGING) {
            // The centred child at drag start becomes the reference for the next snap.
            settledPosition = findCenteredChildPosition();
        } else if (state == SCROLL_STATE_IDLE) {
            // Direction 0 either re-centres the settled item or settles on whatever child is now
            // centred.
            snapToChild(0);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change asks the listener to refresh its layout.
        if (scrollListener != null) {
            ((FileBrowserFragment) scrollListener).refreshLayout();
        }
    }

    public final void updateUnderlineColor() {
        // Uses the theme accent colour; also called from the constructor and on theme changes.
        underlinePaint.setColor(OperaThemeManager.colorAccent);
    }

    public interface ScrollListener {
        void onScrollIdle(FadingRecyclerView container, int scrollState);
    }
}
