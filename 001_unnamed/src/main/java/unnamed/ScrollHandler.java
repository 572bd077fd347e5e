package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Set;

/**
 * Follows the vertical scroll offset of a page's list and tells its scroll listeners of it.
 */
public class ScrollHandler {
    public final RecyclerView recyclerView;
    public final Set<ScrollObservableListener> listeners = BuilderUtil.newWeakSet();
    public int offset;

    public ScrollHandler(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // At the top the offset goes back to zero whatever the reported delta.
                offset = view.computeVerticalScrollOffset() == 0 ? 0 : Math.max(0, offset + dy);
                dispatchOffset();
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                for (ScrollObservableListener listener : listeners) {
                    listener.onScrollStateChanged(state);
                }
            }
        });
    }

    public final void dispatchOffset() {
        for (ScrollObservableListener listener : listeners) {
            listener.onScrolled(offset);
        }
    }

    public boolean isAnimating() {
        return recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING;
    }

    /**
     * Jumps to the item at position, offset pixels below the top; onFinished runs once the list
     * has moved.
     */
    public void scrollTo(int position, int offsetPx, Runnable onFinished) {
        recyclerView.stopScroll();
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offsetPx);
        } else {
            recyclerView.scrollToPosition(position);
        }
        if (position == 0) {
            offset = offsetPx;
            dispatchOffset();
        }
        if (onFinished != null) {
            recyclerView.post(onFinished);
        }
    }
}
