/*
 * Lays out RecyclerView items as horizontally scrolled pages of a fixed rows × columns grid.
 * onMeasure picks the column width and spacing from the available width, and the height from the
 * first child. onLayoutChildren computes each item's cell and the scroll limit, then places views
 * through layoutItems, which scrollHorizontallyBy also calls after moving the offset.
 * scrollOffset, cells and lastVisibleItem are shared by these paths, so getItemX and isItemVisible
 * need cells filled by a layout pass first.
 */
package com.opera.android.favorites.gridpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.mini.nativc.R;

import java.util.ArrayList;

import unnamed.AppServices;
import unnamed.DragCallback;
import unnamed.PagerDragHandler;

public class GridPagerLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Recomputed in onMeasure; it starts at the configured column width.
     */
    public int columnWidth;
    public int itemSpacing;
    public final int rowCount;
    public final int columnCount;
    public final int itemsPerPage;

    /**
     * Horizontal scroll position in pixels, kept between 0 and maxScroll by scrollHorizontallyBy.
     */
    public int scrollOffset;
    public int maxScroll;
    public int lastWidth;
    public boolean recycleChildrenOnDetach;
    public boolean pendingScrollReset;
    public PageChangeListener pageListener;
    public int lastVisibleItem;
    public ArrayList<CellPosition> cells = new ArrayList<>();
    public Runnable postLayoutAction;

    /**
     * Cell of an item within its page: row counts from 1 and column from 0.
     */
    public class CellPosition {
        public int column;
        public int row;
    }

    public GridPagerLayoutManager(int rows, int columns) {
        rowCount = rows;
        columnCount = columns;
        itemsPerPage = rowCount * columnCount;
        columnWidth = AppServices.getResources().getDimensionPixelOffset(R.dimen.favorite_grid_pager_column_width);
    }

    public interface PageChangeListener {
    }

    public int getLastVisibleItem() {
        return lastVisibleItem;
    }

    /**
     * Pages are one view width apart, e.g. in a 2×4 grid index 13 is on page 1 in row 2, column 1,
     * so x = spacing + width + (spacing + columnWidth).
     */
    public final int getItemX(int index) {
        int pageNumber = index / itemsPerPage;
        return itemSpacing + pageNumber * getWidth() + cells.get(index).column * (itemSpacing + columnWidth);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    public final void measureChild(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int heightUsed = lp.height;
        // Width is measured exactly at the column width. Height follows the layout params, which
        // default to wrap content and so are measured without a size limit, because the parent
        // spec passed is 0.
        final int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, columnWidth);
        final int heightSpec = ViewGroup.getChildMeasureSpec(0, 0, heightUsed);
        child.measure(widthSpec, heightSpec);
    }

    public final void layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            // Pre layout: Don't handle this stage
            return;
        }

        int itemCount = getItemCount();

        // A single row of items takes the full height; otherwise the height is split evenly across
        // the rows in use.
        int rowsUsed = itemCount < itemsPerPage ? (itemCount + columnCount - 1) / columnCount : rowCount;
        // E.g. 6 items in 4 columns use 2 rows, so each row gets half the height; a full page uses
        // all rowCount rows.
        int itemHeight = rowsUsed <= 1 ? getHeight() : getHeight() / rowsUsed;
        int lastVisibleItem = 0;

        // Visible range must account for padding
        int visibleStartOffset = scrollOffset - getWidth();
        // Items are added from one page width before the scroll offset up to two widths after it.
        int visibleEndOffset = scrollOffset + getWidth() * 2;

        for (int i = 0 ; i < itemCount; ++i) {

            final int childStart = getItemX(i);
            final int childEnd = childStart + getWidth();
            // Each item's extent is taken as a full page width from its x.
            boolean inBounds = childStart < visibleEndOffset + getPaddingLeft() && visibleStartOffset < childEnd;

            // if we're visible, inflate & position the view
            if (inBounds) {
                try {
                    View view = recycler.getViewForPosition(i);
                    measureChild(view);
                    addView(view);
                    int x = getItemX(i) - scrollOffset;
                    // Rows are stored from 1, so one is subtracted to get the row's top at row ×
                    // itemHeight.
                    int row = cells.get(i).row - 1;
                    layoutDecoratedWithMargins(view, x, row * itemHeight, x + columnWidth, itemHeight * (row + 1));
                    if (isItemVisible(i)) {
                        // Ends as the highest index on the page currently shown.
                        lastVisibleItem = i;
                    }
                } catch (IndexOutOfBoundsException e) {
                    // The recycler throws for a position that is no longer valid, and the pass
                    // then stops.
                    break;
                }
            }
        }

        this.lastVisibleItem = lastVisibleItem;

        // remove views that are no longer visible if any
        itemCount = getItemCount();
        // For every index outside the shown page, according to isItemVisible, the view is fetched
        // from the recycler and then removed and recycled; an exception ends the pass.
        for (int i = 0; i < itemCount; i++) {
            if (!isItemVisible(i)) {
                try {
                    removeAndRecycleView(recycler.getViewForPosition(i), recycler);
                } catch (IndexOutOfBoundsException e) {
                    return;
                }
            }
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);

        // Clamp to the scrollable range
        final int pagedX = scrollOffset + dx;
        // E.g. offset 900, max 1000 and dx 300 give dx 100; the adjusted dx is returned as the
        // distance actually scrolled.
        if (pagedX > maxScroll) {
            dx = maxScroll - scrollOffset;
        } else if (pagedX < 0) {
            dx = 0 - scrollOffset;
        }

        scrollOffset += dx;
        offsetChildrenHorizontal(-dx);

        layoutItems(recycler, state);

        return dx;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int suggestedWidth = View.MeasureSpec.getSize(widthSpec);
        int itemCount = getItemCount();
        int rows;
        int columnsWidth;
        int spacing;

        if (itemCount < itemsPerPage) {
            // fewer items than a full page: as many rows as needed to fit them
            int rem = itemCount % columnCount;
            int val = itemCount/columnCount;
            // E.g. 6 items in 4 columns give 2 rows.
            rows = rem != 0 ? val + 1 : val;
        } else {
            rows = rowCount;
        }

        View view = null;
        if (itemCount > 0 && getChildAt(0) != null) {
            view = getChildAt(0);
        } else if (itemCount > 0) {
            // With no attached child this asks the recycler for item 0 when the adapter has
            // at least one item.
            view = recycler.getViewForPosition(0);
        }

        int childHeight = 0;
        if (view != null) {
            measureChild(view);
            // The first child's measured height sets every row's height; with no items it stays 0,
            // and so does the measured height.
            childHeight = view.getMeasuredHeight();
        }



        int configuredWidth = AppServices.getResources().getDimensionPixelOffset(R.dimen.favorite_grid_pager_column_width);
        int viewWidth = suggestedWidth / columnCount;
        // The column shrinks to width / columns when that is positive and smaller than the
        // configured width. The leftover width is split into columns + 1 equal gaps, e.g. 1000 px,
        // 4 columns and 200 px configured keep columns at 200 with gaps of 40.
        columnWidth = (viewWidth < configuredWidth && viewWidth > 0) ? viewWidth : configuredWidth;
        columnsWidth = columnCount * columnWidth;
        int space = suggestedWidth - columnsWidth;
        spacing = space > 0 ? space / (columnCount + 1) : 0;
        itemSpacing = spacing;

        setMeasuredDimension(suggestedWidth, childHeight * rows);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, every view is recycled and nothing else is computed.
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (state.isPreLayout()) {
            //pre-layout stage
            return;
        }
        // E.g. 20 items at 8 per page give ceil(2.5) − 1 = 2, so scrolling can reach two widths.
        final int maxPage = (int) (Math.ceil(getItemCount() * 1.0f / itemsPerPage)) - 1;
        maxScroll = maxPage * getWidth();
        // Remembered on the first layout so that a later width change can be detected.
        lastWidth = lastWidth == 0 ? getWidth() : lastWidth;
        detachAndScrapAttachedViews(recycler);

        //calculate cell positions
        cells.clear();
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            CellPosition cell = new CellPosition();
            // An item's index within its page gives a 1-based row and a 0-based column; every page
            // reuses the same cells.
            final int item = i % itemsPerPage;
            cell.row = item / columnCount + 1;
            cell.column = item % columnCount;
            cells.add(cell);
        }

        // Saved before layoutItems overwrites it, to find which page was shown before this pass.
        int oldLastVisibleItem = lastVisibleItem;

        layoutItems(recycler, state);

        if (pageListener != null) {
            // The page listener must be a DragCallback; once views are laid out, a pending drag is
            // handed to its callback along with the pending count.
            DragCallback dragCallback = (DragCallback) pageListener;
            DragCallback.DragState dragState = dragCallback.state;
            if (dragState.hasPending && dragCallback.callback != null) {
                ((PagerDragHandler) dragCallback.callback).onPendingDrag(dragState.pendingCount);
            }
        }

        // After a reset request or a width change, scrolling restarts from 0 and moves to the page
        // of the last item seen before, e.g. item 13 with 8 per page returns to page 1 at the new
        // width.
        if (oldLastVisibleItem > 0 && (pendingScrollReset || lastWidth != getWidth())) {
            scrollOffset = 0;
            pendingScrollReset = false;
            int targetPage = (int) Math.floor(oldLastVisibleItem * 1.0f / itemsPerPage);
            final int pageOffset = getWidth() * targetPage;
            scrollHorizontallyBy(pageOffset, recycler, state);
            lastWidth = getWidth();
        }

        if (postLayoutAction != null) {
            // Cleared before running so the action runs only once, even if it triggers another
            // layout.
            Runnable action = postLayoutAction;
            postLayoutAction = null;
            action.run();
        }
    }

    public void setPageListener(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    public void resetToFirstPage() {
        // Acts only when the last visible item lies beyond the first page.
        if (lastVisibleItem > itemsPerPage - 1) {
            pendingScrollReset = true;
            scrollOffset = 0;
            requestLayout();
        }
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        if (recycleChildrenOnDetach) {
            removeAndRecycleAllViews(recycler);
            recycler.clear();
        }
        // Every reattach starts again from the first page.
        scrollOffset = 0;
    }

    public void setRecycleChildrenOnDetach(boolean status) {
        recycleChildrenOnDetach = status;
    }

    public final boolean isItemVisible(int index) {
        final int childStart = getItemX(index);
        final int childEnd = childStart + getWidth();
        // The shown window is one width from scrollOffset, plus the left padding.
        return childStart < scrollOffset + getWidth() + getPaddingLeft() && scrollOffset < childEnd;
    }
}
