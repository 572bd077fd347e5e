/*
 * Lays favorites out as a grid of rows of `columns` cells, adding child views only for the rows
 * between getFirstRow and getLastRow of visibleRect, which follows the enclosing
 * ObservableScrollView. onMeasure derives columns and rowHeight from GridMetrics and a sample
 * item; onLayout recycles every child and rebuilds the visible rows, and onParentScrolled trims
 * and adds whole rows as the parent scrolls. Adapter events request layout, often after tiles
 * slide to their new cells. For drag and drop, dropTargetAt maps a point to a DropTarget (position
 * plus area), and onDragOver and onItemDropped use it to reorder items, highlight folder targets
 * and merge or move items into folders.
 */
package com.opera.android.favorites;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.FavoritesPresenter;
import unnamed.ClickHandler;
import unnamed.AppServices;
import unnamed.FavoriteItem;
import unnamed.MemoryCacheManager;
import unnamed.FavoriteAdapter;
import unnamed.FavoriteFolder;
import unnamed.BuilderUtil;
import unnamed.DragTarget;
import unnamed.GridMetrics;
import unnamed.AppViewUtils;
import unnamed.FolderView;
import unnamed.FavoriteView;
import unnamed.ItemVisibility;
import unnamed.DeferredFavoriteMoves;
import unnamed.OnResultCallback;
import unnamed.FavoritesListView;
import unnamed.PlusButtonItem;
import unnamed.ScrollObservableListener;
import unnamed.FavoriteGridAdapter;
import com.opera.android.custom_views.ObservableScrollView;

/**
 * A grid of favorites. Only the rows inside the visible bounds are laid out, and item
 * views are recycled per view type.
 */
public class FavoriteGridView extends AdapterView<FavoriteGridAdapter>
        implements FavoriteAdapter.ItemEventListener, FavoriteItem.DragListener,
        ScrollObservableListener, DragTarget {

    /**
     * A ViewRecycler keeps old views from being discarded right away.
     * These views can be reused so we do not have to instantiate them again.
     */
    public static class ViewRecycler {
        /**
         * One pooled list of detached views per item view type; obtainView takes from the head and
         * onLayout trims each list back to one view after every rebuild.
         */
        public final Map<FavoriteAdapter.ItemViewType, LinkedList<View>> views =
                new HashMap<FavoriteAdapter.ItemViewType, LinkedList<View>>();

        public ViewRecycler() {
            // Pre-fills one empty list for every ItemViewType, so recycle and obtainView can call
            // get(type) without a null check.
            for (int i = 0; i < FavoriteAdapter.ItemViewType.values().length; ++i) {
                views.put(FavoriteAdapter.ItemViewType.values()[i],
                        new LinkedList<View>());
            }
        }

        /**
         * Pools the view and strips any running property animation, its listener and its
         * translation, so a reused view neither resumes an old slide nor fires an old end
         * callback. The view is not removed from its parent here; callers do that.
         */
        public void recycle(FavoriteAdapter.ItemViewType type, View view) {
            views.get(type).add(view);
            ViewPropertyAnimator animator = view.animate();
            // cancel runs before setListener(null), so a listener such as the one in
            // requestLayoutAfterAnimations still gets onAnimationCancel and requests layout.
            animator.cancel();
            animator.setListener(null);
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.clearAnimation();
        }
    }

    // Listens for favorite change events of the adapter.
    public class FavoriteChangeListener implements FavoritesListView.FavoriteListener {
        public FavoriteChangeListener() {}

        /**
         * Slides every child to the cell of its current adapter position, leaving dragged tiles
         * where they are (the override flag is false). Only the first animator that starts gets
         * the listener, and all animators share animationDuration, so layout is requested once,
         * when that first slide ends or is cancelled.
         */
        public final void requestLayoutAfterAnimations() {
            Animator.AnimatorListener l = null;
            for (int i = 0; i < getChildCount(); ++i) {
                ViewPropertyAnimator animator =
                        animateItemOf(FavoriteGridView.this, getChildAt(i), false);
                if (animator != null && l == null) {
                    l = new Animator.AnimatorListener() {
                        @Override public void onAnimationEnd(Animator animator) {
                            requestLayout();
                        }

                        @Override public void onAnimationStart(Animator animator) { }
                        // Cancel also requests layout, so the grid still rebuilds when a slide is
                        // cut short, for example by ViewRecycler.recycle.
                        @Override public void onAnimationCancel(Animator animator) {
                            requestLayout();
                        }
                        @Override public void onAnimationRepeat(Animator animator) { }
                    };
                    animator.setListener(l);
                }
            }

            // Children exist but none started a slide (all were dragged or had no position), so
            // lay out at once; with no children nothing is requested here.
            if (l == null && getChildCount() > 0) {
                requestLayout();
            }
        }

        @Override public void onFavoriteAdded(FavoriteFolder favorite, int count) {
            // A folder holding exactly one child has just gone from empty to one item, so there
            // are no tiles to slide and layout runs at once.
            if (favorite.getChildCount() == 1) {
                requestLayout();
            } else {
                requestLayoutAfterAnimations();
            }
            AppViewUtils.refreshEmptyView(FavoriteGridView.this);
        }

        @Override public void onFavoriteRemoved(FavoriteFolder parent, FavoriteItem favorite,
                int count) {
            // Clears the removed item's drag listener so it stops reporting to this grid; the
            // remaining tiles then slide to close the gap before the next layout.
            favorite.dragListener = null;
            requestLayoutAfterAnimations();

            parent.refresh();
            adapter.releaseFolder(parent);
            AppViewUtils.refreshEmptyView(FavoriteGridView.this);
        }

        @Override public void onFavoriteMoved(FavoriteFolder folder, FavoriteItem item,
                int distance) {
            requestLayoutAfterAnimations();
        }

        @Override public void onFavoriteUpdated(
                FavoriteFolder favorite, FavoriteItem item, FavoriteItem.FavoriteChange change) {
            // Only a folder that was itself removed is released by the adapter; every other update
            // is ignored here.
            if (change == FavoriteItem.FavoriteChange.FAVORITE_REMOVED && item.isFolder()) {
                adapter.releaseFolder((FavoriteFolder) item);
            }
        }
    }

    /**
     * Any data-set change or invalidation just requests layout, and onLayout then rebuilds all
     * visible rows from the adapter.
     */
    public class AdapterObserver extends DataSetObserver {
        @Override public void onChanged() {
            requestLayout();
        }

        @Override public void onInvalidated() {
            requestLayout();
        }
    }

    /** Utility class describing a drop target inside the existing favorites. */
    public static class DropTarget {

        /** Hot zones for drop targets inside and around the bounds of the view. */
        public enum DropArea {
            /** Dropped left of the target. */
            OUTSIDE_LEFT,
            /** Dropped inside the left fifth of the target. */
            INSIDE_LEFT,
            /** Dropped in the center. */
            INSIDE_CENTER,
            /** Dropped inside the right fifth of the target. */
            INSIDE_RIGHT,
            /** Dropped right of the target, or past the end. */
            OUTSIDE_RIGHT,
        }

        /** Position the drop operation intersects with in the favorites list. */
        public final int position;

        /** Area in the target or in surrounding padding affected. */
        public final DropArea area;

        public DropTarget(int position, DropArea area) {
            this.position = position;
            this.area = area;
        }
    }

    /**
     * Callbacks for item events of the grid.
     */
    public interface FavoriteDragListener {
        /** Returns true if the event was handled. */
        boolean onItemDragged(View v, FavoriteItem item);

        /**
         * Also receives plain clicks, which onItemClick forwards here.
         */
        void onItemDropped(View v, FavoriteItem item);
    }

    /**
     * Set by setScrollParent or found in onAttachedToWindow as the nearest ObservableScrollView
     * ancestor, and cleared on detach; its scroll offset and height define visibleRect while
     * useParentBounds is true.
     */
    public ObservableScrollView scrollParent;
    /**
     * Null until setAdapter; obtainView, getPositionForView and the drag handlers read it
     * directly, so they must only run once an adapter is set.
     */
    public FavoriteGridAdapter adapter;
    /**
     * Both listeners are kept so that setAdapter can unregister them from the previous adapter
     * before registering new ones.
     */
    public FavoriteChangeListener adapterListener;
    public AdapterObserver dataObserver;

    /**
     * notifyCallback casts this to FavoritesPresenter.WindowState, so any callback set here must
     * be of that type.
     */
    public ClickHandler callback;
    /**
     * Receives long clicks on items as drag starts, plus plain clicks.
     */
    public FavoriteDragListener listener;

    /**
     * One-shot hook: the next onLayout that is not suspended clears it and then runs it.
     */
    public Runnable layoutCallback;
    // Set while a drop animation runs; layout is skipped meanwhile.
    public boolean layoutSuspended;
    /**
     * Set in onMeasure and never below 1; row and column math in layout, scrolling, animation and
     * drop handling divides by it, so a measure pass must come first.
     */
    public int columns;
    /**
     * Height of a sample item measured at cell width in onMeasure, or 0 when the adapter is empty;
     * with no row spacing that makes the row step 0, and getFirstRow and getLastRow then return
     * row 0.
     */
    public int rowHeight = 0;
    public final GridMetrics metrics = new GridMetrics(getResources());
    /**
     * Passed to metrics.update on every measure; setAutoFit requests layout only when the value
     * really changes.
     */
    public boolean autoFit = true;
    /**
     * Static, so every grid shares one duration, and each init reloads it from resources.
     */
    public static int animationDuration;

    /** Bounds (relative to this view) that would be rendered if on screen. */
    public final Rect visibleRect = new Rect();

    /** If true, uses scroll parent bounds for computing visible bounds.
     *  If false, only uses local bounds of this view. */
    public boolean useParentBounds = true;

    /** Only lay out visible items (more performant). */
    public boolean visibleOnly = true;

    /**
     * Children removed by scrolling, rebuilds or adapter swaps are pooled here by view type for
     * obtainView to reuse.
     */
    public final ViewRecycler recycler = new ViewRecycler();

    // Drop calculation.
    public final RectF scratchRectF = new RectF();
    /**
     * Reused by getVisibleItems for each child's global visible rect, so no Rect is allocated per
     * child.
     */
    public final Rect scratchRect = new Rect();

    /**
     * Created in init and handed to every adapter as viewAdapter in setAdapter, so this grid and
     * the adapter share one view-to-item mapping and one record of per-view drag states.
     */
    public FavoriteAdapter viewStates;

    /** Redraws the tiles as thumbnails change; the favorite manager holds it only while attached. */
    public FavoriteManager.ThumbnailListener thumbnailListener;

    /**
     * Without attributes, metrics keep the values GridMetrics reads from resources; the other
     * constructors load XML attributes first.
     */
    public FavoriteGridView(Context context) {
        super(context);
        init();
    }

    public FavoriteGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        metrics.loadAttributes(context, attrs);
        init();
    }

    public FavoriteGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        metrics.loadAttributes(context, attrs);
        init();
    }

    /**
     * Static bridge used by FavoriteChangeListener to reach animateItem.
     */
    public static ViewPropertyAnimator animateItemOf(FavoriteGridView grid, View child,
            boolean cancel) {
        return grid.animateItem(child, cancel);
    }

    public final void init() {
        // Runs from every constructor after the field initializers, so metrics and recycler
        // already exist here.
        animationDuration =
                getResources().getInteger(R.integer.grid_item_anim_duration);

        // Created through an overridable factory and given this grid as listener, so item events
        // from the view states reach this class.
        viewStates = createViewStates(metrics.itemMargin);

        viewStates.setListener(this);

        int widthDp = getResources().getConfiguration().screenWidthDp;
        // The screen width from the configuration, converted by AppViewUtils.dpToPx, gives metrics
        // a first width before any measure pass; onMeasure later updates them with the real width.
        int deviceWidthDp = AppViewUtils.dpToPx(widthDp, getResources());

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        metrics.update(deviceWidthDp, paddingLeft + paddingRight, autoFit);
    }

    /**
     * Public and non-final, so a subclass can supply its own FavoriteAdapter for the view states.
     */
    public FavoriteAdapter createViewStates(int itemMargin) {
        return new FavoriteAdapter(itemMargin);
    }

    /**
     * Animates a favorite item view to the cell of its adapter position.
     */
    public final ViewPropertyAnimator animateItem(View child, boolean overrideFolderSelection) {
        ViewPropertyAnimator toReturn = null;
        // A negative position means the view's item is neither in the root folder nor among the
        // extra items, so the view is hidden instead of moved and null is returned.
        int position = getPositionForView(child);
        if (position >= 0) {
            // Dragged tiles are skipped unless overrideFolderSelection is true, as onItemDropped
            // passes when snapping the dropped tile home.
            if (viewStates.getItemDetails(child)
                    != FavoriteItem.DragState.DRAGGED || overrideFolderSelection) {
                // Example with 4 columns: position 9 is row 9/4 = 2 and column 9%4 = 1; the target
                // adds the content left and top padding, the same origins layoutItems and
                // layoutVisibleRows use.
                int row = position / columns;
                int col = position % columns;

                int left = metrics.getColumnLeft(col);
                int top = metrics.getRowTop(row, rowHeight);
                Point targetPosition = new Point(left + getContentLeft(), top + getPaddingTop());
                toReturn = child.animate()
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .x(targetPosition.x).y(targetPosition.y).setDuration(
                                animationDuration);

                // A tile marked as a folder-transform target goes back to DEFAULT as it is sent to
                // its cell.
                if (viewStates.getItemDetails(child)
                        == FavoriteItem.DragState.FOLDER_TRANSFORM) {
                    viewStates.bindDetails(child, FavoriteItem.DragState.DEFAULT);
                }
            }
        } else {
            child.clearAnimation();
            child.setVisibility(View.INVISIBLE);
        }
        return toReturn;
    }

    @Override
    public void setAdapter(FavoriteGridAdapter adapter) {
        // The old adapter must be detached and the current children recycled while this.adapter
        // still points at it, because recycleView goes through adapter.viewAdapter.
        if (this.adapter != null) {
            if (adapterListener != null) {
                this.adapter.removeFavoriteListener(adapterListener);
                adapterListener = null;
            }
            if (dataObserver != null) {
                this.adapter.unregisterDataSetObserver(dataObserver);
                dataObserver = null;
            }
            for (int i = 0; i < getChildCount(); ++i) {
                View child = getChildAt(i);
                recycleView(child, viewStates.getItemForView(child),
                        FavoritesListView.RecycleReason.UNKNOWN);
            }
        }

        this.adapter = adapter;
        if (this.adapter != null) {
            // Giving every adapter the same viewStates lets getPositionForView, recycleView and
            // the drag code look items up through one mapping.
            this.adapter.viewAdapter = viewStates;
            adapterListener = new FavoriteChangeListener();
            this.adapter.addFavoriteListener(adapterListener);
            dataObserver = new AdapterObserver();
            this.adapter.registerDataSetObserver(dataObserver);
        }

        invalidate();
        requestLayout();
    }

    @Override
    public FavoriteGridAdapter getAdapter() {
        return adapter;
    }

    /**
     * Only a new layout is requested; columns and metrics are worked out again in onMeasure from
     * the new width.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        requestLayout();
    }

    public void setListener(FavoriteDragListener listener) {
        this.listener = listener;
    }

    public void setCallback(ClickHandler callback) {
        this.callback = callback;
    }

    public void setScrollParent(ObservableScrollView scrollParent) {
        this.scrollParent = scrollParent;
        // Syncs the laid-out rows with the parent's current scroll at once; onParentScrolled
        // ignores its four arguments.
        onParentScrolled(0, 0, 0, 0);
    }

    public void setLayoutCallback(Runnable callback) {
        this.layoutCallback = callback;
    }

    public void setLayoutSuspended(boolean suspended) {
        // Acts only on a real change; resuming requests layout so the onLayout calls skipped while
        // suspended are made up.
        if (layoutSuspended != suspended) {
            layoutSuspended = suspended;
            if (!layoutSuspended) {
                requestLayout();
            }
        }
    }

    public final int getItemCount() {
        // 0 without an adapter, which makes the row math lay out nothing.
        return adapter != null ? adapter.getCount() : 0;
    }

    /** Returns the first row to lay out. */
    public int getFirstRow() {
        if (!visibleOnly) {
            return 0;
        }
        // One row step is row height plus spacing, and subtracting one step keeps an extra row
        // above the top edge. Example: step 100, visibleRect.top 450 gives (450-100)/100 = 3, so
        // row 3 is laid out although the top edge lies in row 4.
        int verticalStepSize = metrics.rowSpacing + rowHeight;
        if (verticalStepSize == 0) {
            return 0;
        }
        return Math.max(0, (visibleRect.top - verticalStepSize) / verticalStepSize);
    }

    /** Returns the last row to lay out (inclusive). */
    public int getLastRow() {
        // numRows is count/columns, the index of the last row holding items when the last row is
        // partial. Example: 10 items, 4 columns gives 2; 8 items also gives 2, a row past the
        // items, for which layoutItems adds nothing.
        int verticalStepSize = metrics.rowSpacing + rowHeight;
        if (verticalStepSize == 0) {
            return 0;
        }
        int numRows = getItemCount() / columns;
        if (!visibleOnly) {
            return numRows;
        }
        // Keeps one extra row below the bottom edge: step 100, bottom 950 gives (950+100)/100 =
        // 10, capped at numRows.
        return Math.min((visibleRect.bottom + verticalStepSize) / verticalStepSize, numRows);
    }

    /** Makes the visible bounds follow the scroll parent (true) or the local visible rect (false). */
    public void setUseParentBounds(boolean useParentBounds) {
        this.useParentBounds = useParentBounds;
    }

    /** If true, only lays out rows inside the visible bounds. Defaults to true. */
    public void setVisibleOnly(boolean visibleOnly) {
        this.visibleOnly = visibleOnly;
    }

    public final int getContentLeft() {
        // Half the horizontal inset on the left centers the columns between the paddings.
        return getPaddingLeft() + metrics.horizontalInset / 2;
    }

    public final void updateScrollBounds() {
        // Bounds of the grid view in local coordinates.
        if (scrollParent == null) {
            // With no scroll parent the rect is empty, so getFirstRow gives 0 and getLastRow gives
            // min(1, numRows): at most two rows are laid out until a parent is known.
            visibleRect.set(0, 0, 0, 0);
        } else if (useParentBounds) {
            // The parent's scroll offset is used directly as the top, in this view's coordinates,
            // spanning this view's width and the parent's height.
            visibleRect.set(
                    0, scrollParent.getScrollY(),
                    getWidth(), scrollParent.getScrollY() + scrollParent.getHeight());
        } else {
            getLocalVisibleRect(visibleRect);
        }
    }

    /**
     * Adds one row of up to `columns` items starting at firstItem and returns the last view added,
     * or null when firstItem is at or past the item count. index -1 appends; a non-negative index
     * inserts from there, rising per item so the row keeps its order. top is the row's top edge
     * when adding downward and its bottom edge when adding upward.
     */
    public final View layoutItems(
            int index, int firstItem, int top, int contentLeft, boolean addingToBottom) {
        View lastView = null;
        int totalCount = getItemCount();
        int endItem = Math.min(firstItem + columns, totalCount);

        for (int i = firstItem; i < endItem; ++i) {
            View child = obtainView(i);
            ViewGroup.LayoutParams lp = ensureLayoutParams(child);
            addViewInLayout(child, index, lp, true);

            // A child already as wide as a cell keeps its current size; any other, such as a fresh
            // view of width 0, is measured at cell width.
            int childWidth = child.getWidth();
            int childHeight = child.getHeight();

            int measuredWidth = childWidth;
            int measuredHeight = childHeight;
            if (metrics.cellWidth != childWidth) {
                measureChild(child, lp, metrics.cellWidth);
                measuredWidth = child.getMeasuredWidth();
                measuredHeight = child.getMeasuredHeight();
            }

            int left = contentLeft;
            if (addingToBottom) {
                child.layout(left, top, left + measuredWidth, top + measuredHeight);
            } else {
                // Rows added above the first row grow upward from the given bottom edge.
                child.layout(left, top - measuredHeight, left + measuredWidth, top);
            }

            if (index >= 0) {
                index++;
            }
            // Example: contentLeft 16, cell 100, spacing 8 puts the columns at 16, 124 and 232.
            contentLeft += metrics.cellWidth + metrics.columnSpacing;
            lastView = child;
        }
        return lastView;
    }

    public final void removeViewRange(int start, int length) {
        // Each child is pooled first, then the whole range is removed in one call, so the indices
        // read in the loop stay valid.
        for (int i = start; i < start + length; ++i) {
            View child = getChildAt(i);
            FavoriteItem item = viewStates.getItemForView(child);
            recycleView(child, item, FavoritesListView.RecycleReason.SCROLLED_OUT_OF_VIEW);
        }
        removeViewsInLayout(start, length);
    }

    public final void notifyCallback() {
        if (callback != null) {
            FavoritesPresenter.WindowState windowState =
                    (FavoritesPresenter.WindowState) callback;
            // Impressions are recorded after each scroll update, but only while the presenter's
            // window is visible.
            if (windowState.isWindowVisible) {
                windowState.presenter.recordImpressions();
            }
        }
    }

    /**
     * Keeps the children equal to the rows in the visible range. Whole rows are removed from the
     * top while the first row starts above the range and from the bottom while the last row starts
     * past it; rows are then added above and below until the range is covered. Children stay
     * row-aligned, with child 0 first in a row, because rows are only ever added or removed whole.
     */
    @Override
    public void onParentScrolled(int l, int t, int r, int b) {
        updateScrollBounds();

        // Pixel tops of the first and last rows to keep, from the same row step the layout uses.
        int rowHeightWithSpacing = rowHeight + metrics.rowSpacing;
        int rangeStartY = getPaddingTop() + getFirstRow() * rowHeightWithSpacing;
        int rangeEndY = getPaddingTop() + getLastRow() * rowHeightWithSpacing;

        // Remove rows that are now outside our scroll bounds.
        while (getChildCount() > 0 && getChildAt(0).getTop() < rangeStartY) {
            // Min guards a partial row: removing `columns` children when fewer remain would run
            // past the end.
            removeViewRange(0, Math.min(columns, getChildCount()));
        }
        while (getChildCount() > 0) {
            // Index of the first child in the last row: with 10 children and 4 columns it is
            // 10-1-((10-1)%4) = 8, so children 8 and 9 form that partial row.
            int startLast = getChildCount() - 1 - ((getChildCount() - 1) % columns);
            View last = getChildAt(startLast);
            if (last.getTop() <= rangeEndY) {
                break;
            }
            removeViewRange(startLast, getChildCount() - startLast);
        }
        // Every row was trimmed, for example after a long jump, so the visible rows are rebuilt
        // from scratch.
        if (getChildCount() == 0) {
            if (layoutVisibleRows()) {
                invalidate();
            }
            notifyCallback();
            return;
        }

        // Layout extra items if scrolling.
        boolean contentChanged = false;
        int contentLeft = getContentLeft();
        while (true) {
            View firstChild = getChildAt(0);
            // Stops once the first row reaches the range start or is already row 0, that is its
            // first position is below `columns`.
            if (firstChild.getTop() <= rangeStartY || getPositionForView(firstChild) < columns) {
                break;
            }
            // The new row sits one spacing above the current first row and is inserted at index 0,
            // keeping child order equal to position order; it becomes child 0 for the next pass.
            View v = layoutItems(0, getPositionForView(firstChild) - columns,
                    firstChild.getTop() - metrics.rowSpacing, contentLeft, false);
            contentChanged |= v != null;
        }
        while (true) {
            int index = getChildCount() - 1 - ((getChildCount() - 1) % columns);
            View lastChild = getChildAt(index);
            int originPos = getPositionForView(lastChild);
            int potentialPos = originPos + columns;
            // Stops when the last row reaches the range end or no items follow it; potentialPos is
            // the first position of the next row.
            if (lastChild.getTop() >= rangeEndY || potentialPos >= getItemCount()) {
                break;
            }
            // Appended one spacing below the last row's bottom.
            View v = layoutItems(-1, potentialPos, lastChild.getBottom() + metrics.rowSpacing,
                    contentLeft, true);
            contentChanged |= v != null;
        }

        if (contentChanged) {
            invalidate();
        }
        notifyCallback();
    }

    /**
     * Binds the item at `location` through the adapter, offering the head of the pool for its icon
     * type. If the adapter returns a different view, the offered one goes back to the pool. The
     * hover animator tag is set only when missing, so a reused view keeps the animator chosen at
     * its first binding.
     */
    public final View obtainView(int location) {
        FavoriteItem item = (FavoriteItem) adapter.getItem(location);
        FavoriteAdapter.ItemViewType type = item.getIconType();

        List<View> recycledList = recycler.views.get(type);
        View recycledView = null;
        if (!recycledList.isEmpty()) {
            recycledView = recycledList.remove(0);
        }

        View view = adapter.getView(location, recycledView, this);
        if (recycledView != null && view != recycledView) {
            recycler.recycle(type, recycledView);
        }

        // The item is read back through the view mapping after binding, so the rest of this method
        // uses what the view now shows.
        item = viewStates.getItemForView(view);

        HoverAnimator animator = getHoverAnimator(view);
        if (animator == null) {
            // Editable folders get FolderHoverAnimator, single-favorite views
            // SingleFavoriteHoverAnimator, and everything else the no-op EmptyHoverAnimator.
            if (item.isFolder() && ((FavoriteFolder) item).isEditable()) {
                animator = new FolderHoverAnimator();
                view.setTag(R.id.grid_view_hover_animator_tag, animator);
            } else if (type == FavoriteAdapter.ItemViewType.SINGLE_FAVORITE_VIEW_TYPE) {
                animator = new SingleFavoriteHoverAnimator();
                view.setTag(R.id.grid_view_hover_animator_tag, animator);
            } else {
                animator = new EmptyHoverAnimator();
                view.setTag(R.id.grid_view_hover_animator_tag, animator);
            }
        }

        // recycleView and onFavoriteRemoved clear this link again; the current drag state is
        // applied without the dragging flag.
        item.dragListener = this;
        updateItemState(item.dragState, view, false);
        return view;
    }

    /**
     * Appends rows getFirstRow to getLastRow inclusive, each at top i*(spacing+height)+paddingTop;
     * with step 100 and padding 8, rows 3 to 5 start at 308, 408 and 508. Returns true if any row
     * added a view.
     */
    public final boolean layoutVisibleRows() {
        int succeeded = 0;
        int rangeStart = getFirstRow();
        int rangeEnd = getLastRow();
        int contentLeft = getContentLeft();

        int baseHeight = metrics.rowSpacing + rowHeight;
        for (int i = rangeStart; i <= rangeEnd; ++i) {
            int firstItem = i * columns;
            View v = layoutItems(-1, firstItem, i * baseHeight + getPaddingTop(),
                    contentLeft, true);
            succeeded |= v != null ? 1 : 0;
        }
        return succeeded != 0;
    }

    public final void measureChild(View child, ViewGroup.LayoutParams lp, int displayWidth) {
        // Exact width with unspecified height, resolved against the child's params; for the
        // default wrap_content params this gives a width of at most displayWidth and the child's
        // natural height.
        int widthSpec = MeasureSpec.makeMeasureSpec(displayWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(ViewGroup.getChildMeasureSpec(widthSpec, 0, lp.width)
                , ViewGroup.getChildMeasureSpec(heightSpec, 0, lp.height));
    }

    /** Pay special attention to measureSpec parameters:
     * EXACTLY if there is a fixed size parameter (either dp or match_parent).
     * At_most if we don't know the parent size, or it is set to wrap_content.
     * Unspecified is used for scrollable (either vertically or horizontally) content.
     */
    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Also sets columns and rowHeight, which layout, scrolling and drop handling rely on.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int leftPadding = getPaddingLeft(), rightPadding = getPaddingRight();
        int horizontalPadding = leftPadding + rightPadding;

        metrics.update(widthSize, horizontalPadding, autoFit);

        int newWidth;

        // Adjust the number of columns if the ideal cell size is shrunk.
        int idealCellWidth = widthSize - horizontalPadding - metrics.horizontalInset;
        // Adding one spacing counts n cells with n-1 gaps. Example: width 1080, padding 32, inset
        // 40, spacing 16, cell 200: (1008+16)/216 = 4 columns.
        int fullWidth = idealCellWidth + metrics.columnSpacing;
        columns = Math.max(1, fullWidth / (metrics.cellWidth + metrics.columnSpacing));

        // Adjust the cell height.
        int itemCount = getItemCount();
        rowHeight = 0;
        if (itemCount > 0) {
            // Row height comes from binding item 0 and measuring it at cell width; the sample view
            // is pooled again right after.
            View dummyView = obtainView(0);
            FavoriteItem dummyItem = (FavoriteItem) adapter.getItem(0);

            int displayWidth = metrics.cellWidth;
            if (dummyView.getWidth() == displayWidth) {
                rowHeight = dummyView.getHeight();
                recycleView(dummyView, dummyItem,
                        FavoritesListView.RecycleReason.UNKNOWN);
            } else {
                ViewGroup.LayoutParams lp = ensureLayoutParams(dummyView);
                measureChild(dummyView, lp, displayWidth);

                rowHeight = dummyView.getMeasuredHeight();
                recycleView(dummyView, dummyItem,
                        FavoritesListView.RecycleReason.UNKNOWN);
            }
        }

        int newHeight = heightSize;

        // Unless the height is exact, fit it to the rows of items.
        if (heightMode != MeasureSpec.EXACTLY) {
            // Zero or up to `columns` items count as one row; larger counts use
            // BuilderUtil.scaleOffsetInt with the item and column counts.
            int itemRows = itemCount <= columns
                    ? 1 : BuilderUtil.scaleOffsetInt(itemCount, 1, columns, 1);
            int contentHeight = getPaddingTop() + getPaddingBottom() +
                    metrics.getContentHeight(itemRows, rowHeight);

            // AT_MOST caps the height; UNSPECIFIED, as inside a scroll view, takes the full
            // content height, which is why only the visible rows are laid out.
            if (heightMode == MeasureSpec.AT_MOST) {
                newHeight = Math.min(contentHeight, heightSize);
            } else {
                newHeight = contentHeight;
            }
        }

        // We can't know the width if we're responsible for wrap_content on either direction
        if (widthMode == MeasureSpec.AT_MOST) {
            // Determine width we need
            int itemColumns = Math.min(getItemCount(), columns);
            // With fewer items than columns the width shrinks to them: 2 items and 4 columns size
            // the content for 2 columns.
            newWidth = Math.min(widthSize,
                    leftPadding + rightPadding + metrics.getContentWidth(itemColumns));
        } else {
            // We can only be as wide as we are responsible for
            newWidth = widthSize;
        }

        setMeasuredDimension(
                newWidth,
                newHeight
        );
    }

    /**
     * Shows a tile's drag state: DEFAULT makes it visible and drops the highlight,
     * FOLDER_TRANSFORM highlights it, DRAGGED and REMOVED hide it. A null view (item not laid out)
     * is ignored. It relies on the hover animator tag that obtainView sets, and children are added
     * only through obtainView.
     */
    public final void updateItemState(FavoriteItem.DragState state,
            View itemView, boolean isDragging) {
        if (itemView == null) {
            return;
        }
        HoverAnimator animator = getHoverAnimator(itemView);
        switch (state) {
        case DEFAULT:
            itemView.setVisibility(View.VISIBLE);
            animator.animateHover(itemView, false, isDragging);
            break;
        case FOLDER_TRANSFORM:
            animator.animateHover(itemView, true, true);
            break;
        case DRAGGED:
        case REMOVED:
            itemView.clearAnimation();
            itemView.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }
    }

    @Override public void onScrollStateChanged(int state) { }

    /**
     * findViewForItem returns null for an item whose row is not laid out, which updateItemState
     * ignores.
     */
    @Override public void onDragStateChanged(FavoriteItem item, FavoriteItem.DragState state) {
        updateItemState(state, findViewForItem(item), true);
    }

    public final ViewGroup.LayoutParams ensureLayoutParams(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Views without params get ViewGroup's default, wrap_content in both directions.
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }
        return lp;
    }

    /**
     * Ends a drag: the dragged item and every non-removed tile go back to DEFAULT, clearing
     * folder-transform marks. Deferred moves are applied, when that feature is on, before the
     * adapter is told the drag ended.
     */
    public void resetItemStates(Object draggingFavorite) {
        FavoriteItem item = (FavoriteItem) draggingFavorite;
        if (item.dragState != FavoriteItem.DragState.REMOVED) {
            item.setDragState(FavoriteItem.DragState.DEFAULT);
        }

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (viewStates.getItemDetails(child) !=
                FavoriteItem.DragState.REMOVED) {
                viewStates.bindDetails(child, FavoriteItem.DragState.DEFAULT);
            }
        }

        if (DeferredFavoriteMoves.isFeatureEnabled()) {
            adapter.applyDeferredChanges();
        }
        adapter.onDragEnded();
    }

    public final HoverAnimator getHoverAnimator(View view) {
        // Null for a view that never went through obtainView.
        return (HoverAnimator) view.getTag(R.id.grid_view_hover_animator_tag);
    }

    public View findViewForItem(FavoriteItem item) {
        // Linear scan comparing items by identity; null when the item's row is not laid out or the
        // view has no tag.
        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);
            FavoriteItem viewItem = null;
            FavoriteAdapter.ItemTag tag = viewStates.findTag(view);
            if (tag != null) {
                viewItem = tag.item;
            }
            if (viewItem == item) {
                return view;
            }
        }
        return null;
    }

    /**
     * Reorders the dragged item towards the target under the given coordinates, or marks
     * the target for a folder transform when hovering its center.
     */
    public void onDragOver(float x, float y, Object draggingFavorite) {
        // currentPosition is the dragged item's adapter position, found by id, or -1 when it is
        // not in this grid.
        FavoriteItem dragItem = (FavoriteItem) draggingFavorite;
        long id = dragItem.getId();
        int currentPosition = -1;
        for (int i = 0; i < getItemCount(); ++i) {
            if (id == adapter.getItemId(i)) {
                currentPosition = i;
                break;
            }
        }
        // A non-draggable item is still handled while its parent is external.
        if (!dragItem.isDraggable() && !adapter.isExternal(dragItem.parent)) {
            return;
        }

        DropTarget target = dropTargetAt(x, y);
        if (target == null) {
            return;
        }
        int position = target.position;
        // A negative target position comes from dropTargetAtEnd on an empty root and means the end
        // of the list.
        if (position < 0) {
            position = getItemCount();
        }

        // Hovering a tile's center never reorders; it only marks that tile as a folder-transform
        // target, and only when the tile can form a folder or is a folder accepting drops, and the
        // dragged item is draggable.
        if (target.area == DropTarget.DropArea.INSIDE_CENTER) {
            for (int i = 0; i < getChildCount(); ++i) {
                View child = getChildAt(i);
                if (getPositionForView(child) == target.position
                        && viewStates.getItemDetails(child) != FavoriteItem.DragState.DRAGGED) {
                    FavoriteAdapter.ItemTag tag = viewStates.findTag(child);
                    FavoriteItem childItem = tag == null ? null : tag.item;
                    if (!childItem.canFormFolder()
                            && (!childItem.isFolder() || !childItem.acceptsDrop())
                            || !dragItem.isDraggable()) {
                        return;
                    }
                    viewStates.bindDetails(child, FavoriteItem.DragState.FOLDER_TRANSFORM);
                    return;
                }
            }
            return;
        }

        // Example with 4 columns: dragging item 7 over the right fifth of item 5 gives 6, so it
        // lands after 5; dragging item 2 over the left fifth of item 5 gives 4, since 5 shifts
        // down once 2 leaves. The right edge of the last column is not pushed into the next row.
        if (target.area == DropTarget.DropArea.INSIDE_RIGHT && currentPosition > position
                && position % columns != columns - 1) {
            position++;
        } else if ((target.area == DropTarget.DropArea.INSIDE_LEFT
                || target.area == DropTarget.DropArea.OUTSIDE_LEFT)
                && currentPosition < position && currentPosition >= 0) {
            position--;
        }
        adapter.moveItem(dragItem, position);
    }

    /**
     * Resets at most one tile: the first folder-transform tile whose position differs from the
     * target, or any such tile when the pointer is beside rather than on a tile. A null target
     * clears nothing.
     */
    public void clearFolderTransform(float screenX, float screenY) {
        DropTarget target = dropTargetAt(screenX, screenY);

        // Recall the animator back to its "normal" state.
        if (target != null) {
            for (int i = 0; i < getChildCount(); ++i) {
                View view = getChildAt(i);
                int position = getPositionForView(view);
                if (viewStates.getItemDetails(view) ==
                        FavoriteItem.DragState.FOLDER_TRANSFORM) {
                    boolean b0 = position != target.position ||
                            (target.area == DropTarget.DropArea.OUTSIDE_LEFT
                            || target.area == DropTarget.DropArea.OUTSIDE_RIGHT);
                    if (b0) {
                        viewStates.bindDetails(view,
                                FavoriteItem.DragState.DEFAULT);
                        break;
                    }
                }
            }
        }
    }

    public void startDrag(Object draggingFavorite) {
        adapter.onDragStarted();
        // The plus button extra item is dropped for the drag, and notifyDataSetChanged reaches
        // AdapterObserver, which requests layout.
        if (adapter.plusButtonEnabled) {
            PlusButtonItem plusItem = (PlusButtonItem) adapter.findExtraItem(PlusButtonItem.class);
            if (plusItem != null) {
                adapter.extraItems.remove(plusItem);
                adapter.notifyDataSetChanged();
            }
        }

        FavoriteItem favorite = (FavoriteItem) draggingFavorite;
        favorite.setDragState(FavoriteItem.DragState.DRAGGED);
    }

    /**
     * Returns the drop target past the last item, with position -1 when the root folder
     * is empty.
     */
    public final DropTarget dropTargetAtEnd() {
        // Subtracts the extra items when the root is not empty: 12 children and 1 extra give 11.
        // An empty root gives -1, which onItemDropped treats as a move to the root and onDragOver
        // as the end.
        int lastPosition = adapter.rootFolder.getChildCount();
        int size = adapter.extraItems.size();

        boolean outOfBounds = lastPosition == 0;

        if (!outOfBounds && size != 0) {
            lastPosition -= size;
        }

        return new DropTarget(
                outOfBounds ? -1 : lastPosition,
                DropTarget.DropArea.OUTSIDE_RIGHT);
    }

    /**
     * Returns the drop target at a given pair of coordinates, or null if there is none.
     *
     * @param locationX The x coordinate (relative to the view).
     * @param locationY The y coordinate (relative to the view).
     */
    public final DropTarget dropTargetAt(float locationX, float locationY) {
        // Scans children in order and skips a child whose row does not contain y. Inside a tile,
        // external items go to the end and the rest are split into fifths: width 200 gives left
        // [0,40), center [40,160), right [160,200). Left of a tile gives OUTSIDE_LEFT; right of
        // the last child goes to the end. Null when y falls above the first row or in a gap
        // between rows.
        for (int childId = 0; childId < getChildCount(); ++childId) {
            View child = getChildAt(childId);

            RectF childRect = scratchRectF;
            childRect.set(child.getLeft(), child.getTop(),
                    child.getRight(), child.getBottom());

            // Test to see if we are on the correct row (not a perfect test, but good enough)
            if (locationY < childRect.top || locationY > childRect.bottom) {
                // Below the last child's bottom means below all items, so the drop goes to the
                // end.
                if (childId == getChildCount() - 1 && locationY > childRect.bottom) {
                    return dropTargetAtEnd();
                }
                continue;
            }

            if (childRect.contains(locationX, locationY)) {
                FavoriteGridAdapter sfg = adapter;

                FavoriteItem childItem = null;
                FavoriteAdapter.ItemTag tag = viewStates.findTag(child);
                if (tag != null) {
                    childItem = tag.item;
                }
                // External items send the drop to the end.
                boolean dropAtEnd = sfg.isExternal(childItem);
                if (dropAtEnd) {
                    return dropTargetAtEnd();
                }

                float childWidth = childRect.width();
                float cellStep = childWidth / 5f;
                DropTarget.DropArea target = DropTarget.DropArea.OUTSIDE_RIGHT;
                if (locationX >= childRect.left && locationX < childRect.left + cellStep) {
                    target = DropTarget.DropArea.INSIDE_LEFT;
                } else if (locationX < childRect.right - cellStep) {
                    target = DropTarget.DropArea.INSIDE_CENTER;
                } else if (locationX < childRect.right) {
                    target = DropTarget.DropArea.INSIDE_RIGHT;
                }
                return new DropTarget(getPositionForView(child), target);
            } else if (locationX < childRect.left) {
                return
                    new DropTarget(getPositionForView(child), DropTarget.DropArea.OUTSIDE_LEFT);
            } else if (locationX >= childRect.right) {
                if (childId == getChildCount() - 1) {
                    return dropTargetAtEnd();
                } else if (childId % columns == columns - 1) {
                    return
                        new DropTarget(getPositionForView(child), DropTarget.DropArea.OUTSIDE_RIGHT);
                }
            }
        }

        return null;
    }

    /**
     * On a tile other than itself, a drop merges folders, moves into a highlighted folder or makes
     * a folder with a highlighted favorite, returning early without the snap-back; a refused drop
     * also returns early. An empty-root end target moves the item to the root. Other cases,
     * including a folder merged into a favorite, fall through to animate the tile home.
     */
    public void onItemDropped(Object draggingFavorite, float screenX, float screenY) {
        DropTarget model = dropTargetAt(screenX, screenY);

        FavoriteItem dragItem = (FavoriteItem) draggingFavorite;

        if (model != null && (model.area == DropTarget.DropArea.INSIDE_LEFT
                || model.area == DropTarget.DropArea.INSIDE_CENTER
                || model.area == DropTarget.DropArea.INSIDE_RIGHT)) {
            FavoriteItem targetItem = (FavoriteItem) adapter.getItem(model.position);
            if (dragItem != targetItem) {
                if (!targetItem.acceptsDrop() || !dragItem.isDraggable()) {
                    return;
                }
                if (dragItem.isFolder() && targetItem.isFolder()) {
                    adapter.mergeIntoFolder(targetItem, dragItem);
                    return;
                }
                if (targetItem.isFolder()) {
                    if (dragItem.parent == targetItem) {
                        return;
                    }
                    // Moving into a folder needs its tile highlighted at drop time, that is last
                    // set to FOLDER_TRANSFORM during onDragOver.
                    if (getHoverAnimator(findViewForItem(targetItem)).isHovered()) {
                        FavoriteFolder folder = (FavoriteFolder) targetItem;
                        // No relayout when either side is external.
                        boolean relayout = !adapter.isExternal(dragItem.parent)
                                && !adapter.isExternal(folder);
                        adapter.moveToFolder(dragItem, folder);
                        if (relayout) {
                            requestLayout();
                        }
                        return;
                    }
                } else if (getHoverAnimator(findViewForItem(targetItem)).isHovered()) {
                    adapter.mergeIntoFolder(targetItem, dragItem);
                    if (!dragItem.isFolder()) {
                        return;
                    }
                }
            }
        } else if (model != null && model.position == -1
                && !adapter.isExternal(dragItem.parent)) {
            if (dragItem.isDraggable()) {
                adapter.moveToFolder(dragItem, null);
            }
            return;
        }

        // Animate the dragged view back into its cell.
        View rootView = findViewForItem(dragItem);
        // Puts the tile under the drop point and draws it on top, then animates it home with the
        // override so its DRAGGED state does not block it.
        if (rootView != null) {
            int dropLeft = (int) screenX - (rootView.getWidth() / 2);
            int dropTop = (int) screenY - (rootView.getHeight() / 2);
            rootView.layout(
                    dropLeft, dropTop,
                    dropLeft + rootView.getWidth(), dropTop + rootView.getHeight());
            rootView.bringToFront();

            // Before KitKat, bringToFront needs the parent to request layout and invalidate for
            // the new drawing order to apply.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                requestLayout();
                invalidate();
            }

            // Start the drop animation.
            ViewPropertyAnimator animator = animateItem(rootView, true);
            if (animator != null) {
                // Layout is suspended while the tile slides home, because onLayout would recycle
                // every child and rebuild; end and cancel both resume it.
                setLayoutSuspended(true);
                animator.setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setLayoutSuspended(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        setLayoutSuspended(false);
                    }
                });
            }
        }
    }

    /** Returns a view to the recycler and detaches its item, if it has one. */
    public final void recycleView(View view, FavoriteItem oldItem,
                                 FavoritesListView.RecycleReason reason) {
        // A view with no item is neither pooled nor reported. Otherwise the view is pooled by its
        // item's icon type, the view adapter learns the reason, and the item stops reporting to
        // this grid; removal from the layout is left to the caller.
        if (oldItem != null) {
            recycler.recycle(oldItem.getIconType(), view);
            adapter.viewAdapter.recycleView(view, reason);
            oldItem.dragListener = null;
        }
    }

    @Override
    public boolean onItemLongClick(View v, FavoriteItem item) {
        // A long press starts a drag through the listener unless the item is external; false
        // without a listener.
        if (listener != null && !adapter.isExternal(item)) {
            return listener.onItemDragged(v, item);
        }
        return false;
    }

    @Override
    public void onItemClick(View v, FavoriteItem item) {
        FavoriteDragListener l = listener;
        if (l != null) {
            l.onItemDropped(v, item);
        }
    }

    /** Removes an item from its folder. */
    public void removeItem(Object draggingFavorite) {
        FavoriteItem item = (FavoriteItem) draggingFavorite;
        // Marked REMOVED before removal so its tile is hidden and resetItemStates will not set it
        // back to DEFAULT.
        item.setDragState(FavoriteItem.DragState.REMOVED);

        boolean requestLayout = !adapter.isExternal(item.parent);
        item.remove();
        if (requestLayout) {
            requestLayout();
        }
    }

    public void setAutoFit(boolean autoFit) {
        // Only a real change requests layout, since onMeasure feeds this flag into metrics.update.
        if (this.autoFit == autoFit) return;
        this.autoFit = autoFit;
        requestLayout();
    }

    /**
     * Reports each laid-out item with some visible area as a whole percent of its tile: a 200x100
     * tile with 200x40 on screen gives 40. Plus-button tiles, views with no item and items at 0%
     * are left out; with no children the empty list is returned.
     */
    public List<ItemVisibility> getVisibleItems() {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return Collections.emptyList();
        }

        List<ItemVisibility>  itemVisibilities =
                new ArrayList<ItemVisibility>();

        for (int i = 0; i < childCount; i++) {
            int visPercent = 0;
            View child = getChildAt(i);
            FavoriteItem item = viewStates.getItemForView(child);
            if (item == null || item instanceof PlusButtonItem) {
                continue;
            }

            if (child.getGlobalVisibleRect(scratchRect)) {
                int visArea = scratchRect.height() * scratchRect.width();
                int totalArea = child.getHeight() * child.getWidth();
                visPercent = (visArea * 100) / totalArea;
            }

            if (visPercent > 0) {
                itemVisibilities.add(new ItemVisibility(item, visPercent));
            }
        }
        return itemVisibilities;
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // thumbnailListener is assigned only in onFinishInflate; the nearest ObservableScrollView
        // ancestor then becomes the scroll parent.
        AppServices.getFavoriteManager().addThumbnailListener(thumbnailListener);

        // Use the nearest scroll parent for the visible bounds.
        ViewParent currentParent = getParent();
        while (currentParent != null) {
            if (currentParent instanceof ObservableScrollView) {
                scrollParent = (ObservableScrollView) currentParent;
                break;
            }
            currentParent = currentParent.getParent();
        }
    }

    @Override public void onFinishInflate() {
        super.onFinishInflate();
        // Invalidates every laid-out child whenever thumbnails change.
        AppServices.getFavoriteManager().addThumbnailListener(thumbnailListener = new FavoriteManager.ThumbnailListener() {
            @Override public void onThumbnailsChanged() {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    view.invalidate();
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detach drops the scroll parent and the thumbnail listener; onAttachedToWindow finds and
        // registers them again.
        scrollParent = null;
        AppServices.getFavoriteManager().removeThumbnailListener(thumbnailListener);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Skipped while a drop animation runs; setLayoutSuspended(false) requests a new layout
        // afterwards.
        if (layoutSuspended) {
            return;
        }

        updateScrollBounds();

        // The cache's reference count is raised for the whole rebuild and lowered after it, so the
        // cache is resized once the outermost batch finishes rather than once per bound view.
        MemoryCacheManager.getInstance().refCount++;
        // Every layout is a full rebuild: all children are pooled and removed, then the visible
        // rows are bound again, mostly from the pool.
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            recycleView(child, viewStates.getItemForView(child),
                    FavoritesListView.RecycleReason.UNKNOWN);
        }
        removeAllViewsInLayout();
        layoutVisibleRows();

        // Keeps at most one pooled view per type: a list of 5 loses entries 1 to 4 and keeps its
        // head.
        for (List<View> list : recycler.views.values()) {
            if (list.size() <= 1) {
                continue;
            }
            list.subList(1, list.size()).clear();
        }

        MemoryCacheManager cache = MemoryCacheManager.getInstance();
        cache.refCount--;
        // Only the outermost batch resizes. A pending trim empties the cache and is then cleared;
        // otherwise the cache goes back to its normal limit.
        if (cache.refCount == 0) {
            if (cache.trimPending) {
                cache.cache.evictAll();
            } else {
                cache.cache.resize(cache.maxSize);
            }
            cache.trimPending = false;
        }
        if (layoutCallback != null) {
            // Cleared before running, so the callback can set a new one for the next layout.
            Runnable callback = layoutCallback;
            layoutCallback = null;
            callback.run();
        }
    }

    /**
     * All extra items share one position, count minus extras: 13 items with 1 extra give 12. Any
     * other item uses its index in the root folder.
     */
    @Override
    public int getPositionForView(View view) {
        FavoriteGridAdapter sfg = adapter;
        FavoriteItem item = sfg.viewAdapter.getItemForView(view);
        if (sfg.extraItems.contains(item)) {
            return sfg.getCount() - sfg.extraItems.size();
        }
        return sfg.rootFolder.indexOf(item);
    }

    @Override
    public View getSelectedView() {
        // The grid has no selection: getSelectedView returns null and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {

    }

    /**
     * Per-view highlight stored in the view's tag; onItemDropped reads isHovered to tell whether a
     * drop onto a tile should merge or move into a folder.
     */
    public interface HoverAnimator {
        void animateHover(View view, boolean hoverStatus, boolean isDragging);
        boolean isHovered();
    }

    public class FolderHoverAnimator implements HoverAnimator {
        public boolean active;

        @Override
        public void animateHover(View view, boolean hoverStatus, boolean isDragging) {
            // Keeps the last hover status so isHovered reports it at drop time.
            active = hoverStatus;
            FolderView folderView = (FolderView) view;
            folderView.setHighlightedAnimated(hoverStatus, isDragging);
        }

        @Override
        public boolean isHovered() {
            return active;
        }
    }

    /**
     * Used for views that are neither editable folders nor single favorites; they never highlight
     * and never count as hovered.
     */
    public class EmptyHoverAnimator implements HoverAnimator {

        @Override
        public void animateHover(View view, boolean hoverStatus, boolean isDragging) {
        }

        @Override
        public boolean isHovered() {
            return false;
        }
    }

    public class SingleFavoriteHoverAnimator implements HoverAnimator {

        public boolean active;

        @Override
        public void animateHover(View view, boolean hoverStatus, boolean isDragging) {
            // Keeps the last hover status; a hovered single favorite at drop time makes
            // onItemDropped merge the two items into a folder.
            active = hoverStatus;
            FavoriteView singleFavoriteView = (FavoriteView) view;
            singleFavoriteView.setHighlightedAnimated(hoverStatus, isDragging);
        }

        @Override
        public boolean isHovered() {
            return active;
        }
    }
}
