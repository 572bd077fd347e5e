/*
 * Tracks the start page list's scroll position itself and reports it to registered listeners.
 * Every RecyclerView scroll callback goes through dispatchScroll. That method updates scrollX and
 * scrollY and calls each listener with the new and old values. scrollToPosition jumps the list and
 * then resets the tracked position. The remaining methods forward queries and scrolls to the
 * RecyclerView.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.startpage.layout.feed_specific.StartPageRecyclerView;

import java.util.Set;

/**
 * Adapter from RecyclerView to the ScrollObservable and ScrollListener framework.
 */
public class StartPageScrollTracker implements ScrollObservable {

    public final StartPageRecyclerView recyclerView;
    public final Set<ScrollObservableListener> listeners = BuilderUtil.newWeakSet();

    /**
     * Sums of the reported deltas, kept at 0 or above. They can differ from the RecyclerView's own
     * offsets.
     */
    public int scrollX;
    public int scrollY;

    public StartPageScrollTracker(StartPageRecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                StartPageScrollTracker.this.dispatchScroll(dx, dy);
            }
        });

        recyclerView.addListener(new FlingRelay(this));
    }

    public final void dispatchScroll(int dx, int dy) {
        // At the leftmost/topmost position, scroll back to zero instead of
        // using the reported delta.
        RecyclerView rv = this.recyclerView;
        // Example: with scrollY at 300 and the list at its top, dy becomes -300, so the tracked
        // value lands on 0 whatever delta was reported.
        if (rv.computeHorizontalScrollOffset() == 0) dx = -scrollX;
        if (rv.computeVerticalScrollOffset() == 0) dy = -scrollY;

        int oldX = scrollX;
        int oldY = scrollY;
        // Clamping keeps the values non-negative: scrollY 20 with dy -50 gives 0, not -30.
        scrollX = Math.max(0, scrollX + dx);
        scrollY = Math.max(0, scrollY + dy);

        for (ScrollObservableListener l : listeners) {
            l.onParentScrolled(scrollX, scrollY, oldX, oldY);
        }
    }

    public void scrollToPosition(int pos, final int offset, Runnable scrollCompleteCallback) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Immediately scroll to the position within the recycler view.
            recyclerView.stopScroll();
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // stopScroll first cancels any running fling, which would otherwise keep moving the
            // list after the jump.
            layoutManager.scrollToPositionWithOffset(pos, offset);
        } else {
            recyclerView.scrollToPosition(pos);
            if (offset != 0) {
                // Scroll the recycler view when it's ready.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is applied as scrollBy(0, -offset), so a positive offset
                        // scrolls back up by that many pixels.
                        recyclerView.scrollBy(0, -offset);
                    }
                });
            }
        }

        if (scrollCompleteCallback != null) {
            // The callback fires after a fixed 250 ms delay, not when the scroll actually ends.
            recyclerView.postDelayed(scrollCompleteCallback, 250);
        }

        // Report a scroll back to the origin to the listeners.
        dispatchScroll(-scrollX, -scrollY);
    }

    @Override
    public void removeListener(ScrollObservableListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addListener(ScrollObservableListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean canScrollUp() {
        return recyclerView.computeVerticalScrollOffset() > 0;
    }

    @Override
    public boolean canScrollDown() {
        // Example: an offset of 900 plus an extent of 600 against a range of 1500 gives false,
        // because the list is at its end.
        return recyclerView.computeVerticalScrollOffset() + recyclerView.computeVerticalScrollExtent()
                < recyclerView.computeVerticalScrollRange();
    }

    @Override
    public int getHeight() {
        return recyclerView.getHeight();
    }

    @Override
    public void getLocationOnScreen(int[] loc) {
        recyclerView.getLocationOnScreen(loc);
    }

    @Override
    public int getScrollY() {
        return scrollY;
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        recyclerView.smoothScrollBy(dx, dy);
    }
}
