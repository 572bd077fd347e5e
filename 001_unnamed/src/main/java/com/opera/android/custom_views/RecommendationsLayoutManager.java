/*
 * Lays items out in one vertical column and keeps attached only the children inside a fill window.
 * The window runs from half a screen above the scroll offset to one and a half screens below it.
 * Item heights come from heightCache, which measures the first item of each view type once and
 * reuses that height for every item of that type. The cache is used both to sum the content height
 * in onMeasure and to skip items outside the window. LayoutState carries the next position, edge
 * offset, direction and free space from fillLayout or scrollVerticallyBy into its fill loop. The
 * adapter field must already be set, by onAdapterChanged or onAttachedToWindow, when layout or
 * scrolling runs.
 */
package com.opera.android.custom_views;

import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.DeviceUtils;

/**
 * A vertical RecyclerView.LayoutManager for recommendations.
 *
 * Only the items from half a screen above to half a screen below the
 * visible area are laid out, and item heights are cached per view type.
 */
public class RecommendationsLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Height cache for child views, keyed by itemViewType
     */
    public final SparseIntArray heightCache = new SparseIntArray();
    /**
     * Read once from DeviceUtils.displayMetrics at construction and fixed for the life of the
     * manager.
     */
    public final int screenHeight;
    public final LayoutState layoutState;
    public RecyclerView.Adapter<?> adapter;
    /**
     * Scroll distance from the top in pixels; it never goes below 0 because scrollVerticallyBy
     * clamps it, and only an adapter change or scrollToPosition(0) resets it.
     */
    public int scrollOffset;
    public boolean scrolled;

    public RecommendationsLayoutManager() {
        DeviceUtils.initDisplay();
        DisplayMetrics displayMetrics = DeviceUtils.displayMetrics;
        screenHeight = displayMetrics.heightPixels;

        layoutState = new LayoutState();
    }

    /**
     * Top of the fill window; with a 2000 px screen and scrollOffset 1000 it is 0, and near the
     * top of the list it goes negative.
     */
    public final int getFillStart() {
        return scrollOffset - screenHeight / 2;
    }

    /**
     * Bottom of the fill window; with the same numbers it is 1000 + 2000 + 1000 = 4000, two
     * screens below the fill start.
     */
    public final int getFillEnd() {
        return scrollOffset + screenHeight + screenHeight / 2;
    }

    /**
     * Applies the measure-spec rule: AT_MOST 1500 with 3000 px of content gives 1500, EXACTLY
     * gives the spec size, and UNSPECIFIED gives the content size.
     */
    public final int resolveSize(int measureSpec, int contentSize) {
        int size = View.MeasureSpec.getSize(measureSpec);
        int mode = View.MeasureSpec.getMode(measureSpec);
        switch (mode) {
            case View.MeasureSpec.EXACTLY:
                return size;
            case View.MeasureSpec.AT_MOST:
                return Math.min(contentSize, size);
            case View.MeasureSpec.UNSPECIFIED:
            default:
                return contentSize;
        }
    }

    public final int getItemHeight(RecyclerView.Recycler recycler, int itemViewType, int i) {
        // The value 0xDEADBEEF only marks a missing cache entry.
        int height = heightCache.get(itemViewType, 0xDEADBEEF);
        if (height == 0xDEADBEEF) {
            // On a cache miss, the item is fetched, attached, measured with margins and scrapped
            // again, so a later fill can reuse it. The stored height includes both margins. This
            // needs a recycler from a measure, layout or scroll pass.
            View view = recycler.getViewForPosition(i);
            addView(view);
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) view.getLayoutParams();
            measureChildWithMargins(view, 0, 0);
            height = getDecoratedMeasuredHeight(view) +
                    params.topMargin + params.bottomMargin;
            detachAndScrapView(view, recycler);
            heightCache.put(itemViewType, height);
        }
        return height;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Returning false makes RecyclerView call this class's onMeasure instead of measuring
        // through a layout pass.
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter,
                                 RecyclerView.Adapter newAdapter) {
        // A new adapter sends the scroll position back to the top; heightCache is not cleared, so
        // heights cached per view type carry over to the new adapter.
        adapter = newAdapter;
        scrollOffset = 0;
        scrolled = false;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // An adapter set before this manager was attached never reaches onAdapterChanged.
        adapter = view.getAdapter();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return; // skip pre-layout
        }

        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }

        // Everything is scrapped first, so getEdgeChild finds no child and fillLayout picks the
        // starting item from cached heights.
        detachAndScrapAttachedViews(recycler);
        fillLayout(recycler);
        layoutState.fill(recycler, state);
        recycleInvisibleViews(recycler);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // Any other position leaves scrollOffset as it is.
        if (position == 0) { // hack for scrolling
            scrollOffset = 0; // to top of recyclerview
            scrolled = false;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler,
                                  RecyclerView.State state) {
        int originScrollOffset = scrollOffset;
        scrollOffset += dy;
        // Clamped only at the top: offset 30 with dy -100 gives offset 0 and a returned delta of
        // -30, the amount of scroll actually consumed.
        scrollOffset = Math.max(0, scrollOffset);
        int delta = scrollOffset - originScrollOffset;
        scrolled = true;

        // At the top the fill start is negative, so fillLayout restarts from position 0 at offset
        // 0, rebuilding the whole layout.
        if (scrollOffset == 0) {
            detachAndScrapAttachedViews(recycler);
            fillLayout(recycler);
            recycleInvisibleViews(recycler);
            layoutState.fill(recycler, state);
        } else if (delta != 0) {
            // in this case we know that scroll was happened,
            // so, determine new positions for first/last
            // views

            layoutState.layoutDirection = (delta > 0) ? 1 : -1;
            // The last child when scrolling down, the first when scrolling up; with no children
            // the layout state keeps its earlier values and fill continues from them.
            View child = getEdgeChild(layoutState.layoutDirection);
            if (child != null) {
                RecyclerView.LayoutParams layoutParams =
                        (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts from the item just past the edge child; a child at position 7 gives 8
                // when scrolling down and 6 when scrolling up.
                layoutState.position =
                        layoutParams.getViewLayoutPosition() + layoutState.layoutDirection;
                int i = layoutState.position;
                int offset = 0;
                if (layoutState.layoutDirection == 1) {
                    layoutState.offset = getDecoratedBottom(child) + layoutParams.bottomMargin;

                    // Skips items that end above the fill start, using cached heights. Each pass
                    // moves the offset to the bottom of the previously skipped item and makes
                    // position the item that starts there. The free space is then what remains
                    // down to the fill end.
                    while(i < adapter.getItemCount() &&
                            layoutState.offset + offset < getFillStart()) {
                        layoutState.offset += offset;
                        offset = getItemHeight(recycler, adapter.getItemViewType(i), i);
                        layoutState.position = i++;
                    }
                    layoutState.available = getFillEnd() - layoutState.offset;

                } else {
                    layoutState.offset = getDecoratedTop(child) - layoutParams.topMargin;
                    // Mirror of the downward case: while the edge still lies below the fill end,
                    // items are skipped upward, and the free space becomes the distance from the
                    // edge up to the fill start.
                    while(i > 0 && layoutState.offset - offset > getFillEnd()) {
                        layoutState.offset -= offset;
                        offset = getItemHeight(recycler, adapter.getItemViewType(i), i);
                        layoutState.position = i--;
                    }
                    layoutState.available = layoutState.offset - getFillStart();
                }
            }
            // Children that left the window are removed before filling, so new views are added
            // next to the ones that remain.
            recycleInvisibleViews(recycler);
            layoutState.fill(recycler, state);
        }

        return delta;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler,
                          RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        // A content width of 0 is passed, so the width equals the spec size unless the spec is
        // UNSPECIFIED, which gives 0.
        int width = resolveSize(widthSpec, 0);
        if (adapter == null) {
            setMeasuredDimension(width, resolveSize(heightSpec, 0));
        } else {
            int height = 0;
            // Every item is visited on each measure pass, but each view type is measured only
            // once; 10 items of 300 px give 3000 before resolveSize.
            for (int i = 0; i < adapter.getItemCount(); ++i) {
                height += getItemHeight(
                        recycler, adapter.getItemViewType(i), i);
            }
            setMeasuredDimension(width, resolveSize(heightSpec, height));
        }
    }

    public final View getEdgeChild(int direction) {
        // With no children the index is -1 and the result is null, which the callers check.
        int index = (direction == 1) ? getChildCount() - 1 : 0;
        return getChildAt(index);
    }

    public final void recycleInvisibleViews(RecyclerView.Recycler recycler) {
        int childCount = getChildCount(),
                lowestAffectedPos = getItemCount(),
                higestAffectedPos = -1;

        // The childCount > 1 test never removes the last remaining child, so a later scroll still
        // has an edge child. The index is not advanced after a removal because the following
        // children shift down by one.
        for (int i = 0; i < childCount && childCount > 1;) {
            View child = getChildAt(i);
            int position = ((RecyclerView.LayoutParams)
                    child.getLayoutParams()).getViewLayoutPosition();

            // determine lowestAffectedPos and higestAffectedPos
            int top = getDecoratedTop(child),
                    bottom = getDecoratedBottom(child);
            if (top < scrollOffset + screenHeight &&
                    higestAffectedPos < position) {
                higestAffectedPos = position;
            }
            if (bottom > scrollOffset && lowestAffectedPos > position) {
                lowestAffectedPos = position;
            }
            // end determine

            if (getDecoratedTop(child) > getFillEnd() ||
                    getDecoratedBottom(child) < getFillStart()) {
                removeAndRecycleView(child, recycler);
                --childCount;
                continue; // the next child has moved into index i
            }

            ++i;
        }

    }

    public final void fillLayout(RecyclerView.Recycler recycler) {
        layoutState.layoutDirection = 1;
        // This value is kept only when there are no children; otherwise it is replaced by the
        // space between the last child's bottom and the fill end.
        layoutState.available = getFillEnd() - getFillStart();

        View edgeView =
                getEdgeChild(layoutState.layoutDirection);
        if (edgeView != null) {
            RecyclerView.LayoutParams lp =
                    (RecyclerView.LayoutParams) edgeView.getLayoutParams();
            layoutState.position = lp.getViewLayoutPosition() +
                    layoutState.layoutDirection;
            layoutState.offset = getDecoratedBottom(edgeView) +
                    lp.bottomMargin;
            layoutState.available = getFillEnd() - layoutState.offset;
        } else {
            int i  = 0;
            int offset = 0;
            // Adds whole item heights until the offset reaches the fill start: with 300 px items
            // and a fill start of 500 it stops at offset 600 and position 2, the first item
            // starting at or after the fill start.
            while (i < adapter.getItemCount() && offset < getFillStart()) {
                offset += getItemHeight(recycler, adapter.getItemViewType(i), i);
                ++i;
            }
            layoutState.offset = offset;
            layoutState.position = i;
        }

    }

    /**
     * Cursor shared by fillLayout, scrollVerticallyBy and fill. Position is the next adapter
     * position, offset is the content-pixel edge where that item goes, direction is 1 for down or
     * -1 for up, and available is the number of pixels still to fill.
     */
    public class LayoutState {
        public int layoutDirection;
        public int offset;
        public int available;
        public int position;

        public void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Stops when the space runs out or the position leaves the range from 0 to the item
            // count minus one, so a fill can overshoot the window by up to one item.
            while(available > 0 && position >= 0 && position < state.getItemCount()) {
                View view = recycler.getViewForPosition(position);

                if (layoutDirection == 1) {
                    addView(view);
                } else {
                    // Inserting at index 0 when filling upward keeps the children ordered by
                    // position, which getEdgeChild relies on.
                    addView(view, 0);
                }

                measureChildWithMargins(view, 0, 0);

                int height
                        = getDecoratedMeasuredHeight(view);
                RecyclerView.LayoutParams params
                        = (RecyclerView.LayoutParams) view.getLayoutParams();
                int left = params.leftMargin;
                int right = left + getDecoratedMeasuredWidth(view);


                int top, bottom;
                if (layoutDirection == 1) {
                    // For example, offset 600, 8 px margins and a height of 300 give top 608 and
                    // bottom 908, and the next offset is 916.
                    top = offset + params.topMargin;
                    bottom = top + height;
                } else {
                    bottom = offset - params.bottomMargin;
                    top = bottom - height;
                }
                // The space includes both margins, matching the heights stored in heightCache.
                int space = height + params.topMargin + params.bottomMargin;

                layoutDecorated(view, left, top, right, bottom);
                available -= space;
                offset += layoutDirection * space;
                position += layoutDirection;
            }
        }
    }
}
