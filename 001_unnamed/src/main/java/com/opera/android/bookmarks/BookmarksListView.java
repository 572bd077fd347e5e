/*
 * Lists bookmark rows and can scroll itself toward the top or bottom one step at a time.
 * getScrollHandler lazily creates an AutoScroller that calls scrollTowardEdge every 50 ms until no
 * more scrolling is possible. scrollTowardEdge keeps a ScrollState of the visible positions it
 * last saw and rebuilds it when the direction or those positions change. After each layout,
 * onLayout starts the move animations the adapter has queued on its entries.
 */
package com.opera.android.bookmarks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.opera.android.custom_views.FadingListView;

import unnamed.BookmarkEntry;
import unnamed.BookmarkMover;
import unnamed.BookmarksAdapterBase;
import unnamed.BrowserUtils;
import unnamed.EdgeScrollable;
import unnamed.MainThreadUtils;
import unnamed.EdgeScrollListener;

/**
 * A {@link ListView} of bookmark entries that can scroll automatically
 * toward its top or bottom edge.
 */
public class BookmarksListView extends FadingListView implements EdgeScrollable {

    /** See {@link #getScrollHandler()}. */
    public EdgeScrollListener scrollHandler;

    public ScrollState scrollState = ScrollState.ofView(this);

    public BookmarksListView(Context context) {
        super(context);
    }

    public BookmarksListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookmarksListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Gets the list item container for a given {@code dragged} item.
     * @param dragged A bookmark entry to look for, or {@code null} to pick any
     *                available item.
     * @return The list item container, or {@code null} if nothing found.
     */
    public FrameLayout findItemView(BookmarkEntry dragged) {
        // Only attached child views are searched, so an entry scrolled out of view is not found.
        final int numViews = getChildCount();
        for (int i = 0; i < numViews; i++) {
            final View itemView = getChildAt(i);
            final BookmarkEntry tag = BrowserUtils.getBookmarkTag(itemView);
            if (tag != null && (dragged == null || dragged.equals(tag))) {
                return (FrameLayout) itemView;
            }
        }
        return null; // No such item found.
    }

    /**
     * Reports whether scrolling toward the given edge could continue, without scrolling and
     * without storing a new state, unlike scrollTowardEdge.
     */
    public final boolean startScroll(boolean toTop) {
        ScrollState state;
        if (scrollState.matches(toTop)) {
            state = scrollState;
        } else {
            int[] positions = ScrollState.getVisiblePositions(toTop, this);
            state = new ScrollState(toTop, positions[0], positions[1], this);
        }
        return state.isAtEdge();
    }

    @Override
    public boolean scrollToTop() {
        return startScroll(true);
    }

    public boolean scrollTowardEdge(boolean toTop) {
        if (!scrollState.matches(toTop)) {
            int[] positions = ScrollState.getVisiblePositions(toTop, this);
            scrollState = new ScrollState(toTop, positions[0], positions[1], this);
        }
        // Example: toward the top with first visible position 5, the state holds 5 and 4, isAtEdge
        // returns true and the list smooth-scrolls to 4; at position 0 both values are 0, so it
        // continues only while the first child's top is above the list.
        boolean hasMore = scrollState.isAtEdge();
        if (!hasMore) {
            // The -1 positions of ofView do not match the visible positions of a list showing
            // rows, so the next step starts from a fresh state.
            scrollState = ScrollState.ofView(this);
        } else {
            smoothScrollToPosition(scrollState.lastPosition);
        }
        return hasMore;
    }

    @Override
    public boolean scrollToBottom() {
        return startScroll(false);
    }

    public EdgeScrollListener getScrollHandler() {
        if (scrollHandler == null) {
            scrollHandler = new AutoScroller();
        }
        return scrollHandler;
    }

    /**
     * Runs scroll steps by posting itself to the view. running keeps a second chain of posts from
     * starting, so while one runs a new startScroll only changes pending, the direction the next
     * step uses.
     */
    public class AutoScroller implements EdgeScrollListener, Runnable {

        public boolean pending;
        public boolean running;

        @Override
        public void startScroll(boolean toTop) {
            pending = toTop;
            if (!running) {
                running = true;
                scrollStep(toTop);
            }
        }

        public final void scrollStep(boolean toTop) {
            if (scrollTowardEdge(toTop)) {
                postDelayed(this, 50L);
            } else {
                running = false;
            }
        }

        @Override
        public void run() {
            scrollStep(pending);
        }

        @Override
        public void stop() {
            running = false;
            removeCallbacks(this);
        }
    }

    /**
     * Scrolling towards a specific edge is done in a series of small increments.
     * This class tracks the current position of the list view to detect when
     * the scroll position no longer changes due to reaching the edge.
     */
    public static final class ScrollState {

        public final boolean fromTop;
        /**
         * firstPosition is the visible position nearest the edge and lastPosition the next one
         * beyond it, clamped to the list; lastPosition is the smooth-scroll target.
         */
        public final int firstPosition;
        public final int lastPosition;
        public final ListView listView;
        /**
         * One array shared by every caller of getVisiblePositions; each call overwrites it, so
         * both values must be read before the next call.
         */
        public static final int[] positionBuffer = new int[2];

        public ScrollState(boolean fromTop, int firstPosition, int lastPosition, ListView listView) {
            this.fromTop = fromTop;
            this.firstPosition = firstPosition;
            this.lastPosition = lastPosition;
            this.listView = listView;
        }

        public static ScrollState ofView(ListView listView) {
            return new ScrollState(false, -1, -1, listView);
        }

        public static int[] getVisiblePositions(
                boolean fromTop, ListView listView) {
            MainThreadUtils.initialize();
            final int[] positions = positionBuffer;
            if (fromTop) {
                positions[0] = listView.getFirstVisiblePosition();
                positions[1] = Math.max(0, positions[0] - 1);
            } else {
                positions[0] = listView.getLastVisiblePosition();
                positions[1] = Math.min(listView.getCount() - 1, positions[0] + 1);
            }
            return positions;
        }

        /**
         * Returns true while scrolling can continue. When the two positions differ there is a
         * further row to reach; when they are equal, the result depends on whether the edge child
         * still sticks out past the list's top or bottom.
         */
        public final boolean isAtEdge() {
            boolean atEdge;
            if (firstPosition == lastPosition) {
                if (fromTop) {
                    final View firstChild = listView.getChildAt(0);
                    atEdge = firstChild != null && firstChild.getTop() < 0;
                } else {
                    final View lastChild = listView.getChildAt(listView.getChildCount() - 1);
                    atEdge = lastChild != null && lastChild.getBottom() > listView.getHeight();
                }
            } else {
                atEdge = true; // Any scrolling is not reaching the edge yet.
            }
            return atEdge;
        }

        public final boolean matches(boolean toTopArg) {
            // Matches only in the same direction and while the visible positions are still the
            // stored ones, meaning the list has not moved since.
            boolean matches = toTopArg == fromTop;
            if (matches) {
                final int[] positions = getVisiblePositions(toTopArg, listView);
                matches = positions[0] == firstPosition && positions[1] == lastPosition;
            }
            return matches;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        final BookmarksAdapterBase adapter = (BookmarksAdapterBase) getAdapter();
        // Runs after super.onLayout has placed the children, and assumes a non-null
        // BookmarksAdapterBase; each mover is cleared after starting so it runs only once.
        if (adapter.pendingSelect) {
            // Apply all moves.
            for (BookmarkEntry node : adapter.getItems()) {
                BookmarkMover move = node.mover;
                if (move != null) {
                    move.startAnimations();
                    node.mover = null;
                }
            }
            adapter.pendingSelect = false;
        }
    }
}
