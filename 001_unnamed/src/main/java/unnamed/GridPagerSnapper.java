/*
 * Snaps a GridPagerRecyclerView to whole pages. ScrollListener adds each scroll step to
 * targetOffset, the scroll position, and scrollOffset, the drag since the last snap. FlingListener
 * picks the next page from the fling direction or the drag distance. It then animates from
 * targetOffset to page times width with one reused ValueAnimator, scrolling by the difference each
 * frame. When a snap ends, AnimatorListener records the page and reports the settled scroll
 * through notifyScrollSettled.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.favorites.gridpager.GridPagerRecyclerView;

import java.util.concurrent.TimeUnit;

public class GridPagerSnapper implements ScrollSnapper {
    public static final int ANIMATION_DURATION_MS = (int) TimeUnit.MILLISECONDS.toMillis(300);

    public final GridPagerRecyclerView recyclerView;

    public final FlingListener flingListener;

    /**
     * Created on the first fling and reused after that; later snaps retarget it.
     */
    public ValueAnimator animator;

    /**
     * Index of the current or target page; onFling and goToPage keep it within 0 to pageCount - 1.
     */
    public int page;

    /**
     * Distance scrolled since the last snap, reset when a snap ends or the width changes.
     */
    public int scrollOffset;

    /**
     * Horizontal scroll position, moved by every dx, against which the animator aims at page *
     * width.
     */
    public int targetOffset;

    /**
     * Width used for offsets; a change triggers a recompute in onScrolled.
     */
    public int lastWidth;

    public int scrollState;

    public int pageCount;

    /**
     * Page reached by the last snap, kept until notifyScrollSettled reads it.
     */
    public int pendingPage;

    public boolean resetPending;

    public PageListener listener;

    public GridPagerSnapper(GridPagerRecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        flingListener = new FlingListener();
        recyclerView.setOnFlingListener(flingListener);
        recyclerView.addOnScrollListener(new ScrollListener());
        recyclerView.setScrollListener(this);
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public void setPageCount(int pageCount) {
        if (animator != null) {
            animator.cancel();
        }

        scrollOffset = 0;

        // Shrinking below the current page jumps to the last page and rebases targetOffset on its
        // start without animating.
        if (page >= pageCount) {
            page = pageCount - 1;

            targetOffset = recyclerView.getWidth() * page;
        }

        this.pageCount = pageCount;
    }

    public final boolean goToPage(int page) {
        if (page >= pageCount || page < 0)
            return false;

        this.page = page;

        // Zero velocity keeps the page just set and animates to it.
        flingListener.onFling(0, 0);

        return true;
    }

    public static int getSnapDirection(GridPagerSnapper snapper) {
        int scrollOffset = Math.abs(snapper.scrollOffset);

        // The drag must pass a third of the width to change page. With a width of 900, an offset
        // of -350 gives -1 and 200 gives 0.
        int offsetThreshold = snapper.recyclerView.getWidth() / 3;

        boolean direction = scrollOffset > offsetThreshold;

        return direction ? snapper.scrollOffset < 0 ? -1 : 1 : 0;
    }

    public static int getTargetOffset(GridPagerSnapper snapper) {
        int page = snapper.page;

        int width = snapper.recyclerView.getWidth();

        return page * width;
    }

    public static void settleScroll(GridPagerSnapper snapper, int page) {
        snapper.notifyScrollSettled(page);
    }

    public final void notifyScrollSettled(int page) {
        // Called with the RecyclerView scroll state, so 0 (SCROLL_STATE_IDLE) means the list is at
        // rest.
        if (page == 0) {
            PageListener listener = this.listener;
            if (listener != null) {
                int pendingPage = this.pendingPage;
                PageSettleController controller = ((GridPagerHolder) listener).settleController;
                if (controller != null) {
                    PageSettleController.PendingState state = controller.pendingState;
                    // A pending settle is consumed once. The Handler is created on first use,
                    // bound to the calling thread's looper.
                    if (state.pending) {
                        state.pending = false;
                        if (controller.handler == null) {
                            controller.handler = new Handler();
                        }
                        // Restart the delayed callback only when the settled page is the one waited for
                        if (controller.pendingState.page == pendingPage) {
                            controller.handler.removeCallbacks(controller.settleRunnable);
                            controller.handler.postDelayed(controller.settleRunnable, 200L);
                        }
                    }
                }
            }
        }

        // Cleared whether or not a listener consumed it.
        pendingPage = 0;
    }

    public class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            scrollState = newState;
            // Once the scroll goes idle, the pager snaps to the nearest page.
            if (newState == RecyclerView.SCROLL_STATE_IDLE)
                flingListener.onFling(getSnapDirection(GridPagerSnapper.this), 0);
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            int width = lastWidth;

            lastWidth = width != 0 ? width : recyclerView.getWidth();

            // A width change or a reset request rebases targetOffset on page * width and forgets
            // the drag, so later offsets use the new width.
            if (resetPending || lastWidth != recyclerView.getWidth()) {
                lastWidth = recyclerView.getWidth();

                targetOffset = GridPagerSnapper.getTargetOffset(GridPagerSnapper.this);

                scrollOffset = 0;

                resetPending = false;
            }

            targetOffset += dx;

            scrollOffset += dx;
        }
    }

    public class FlingListener extends RecyclerView.OnFlingListener {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            // While the list is dragged or settling, the fling speed is ignored and the drag
            // distance decides the direction.
            if (scrollState != RecyclerView.SCROLL_STATE_IDLE)
                velocityX = getSnapDirection(GridPagerSnapper.this);


            int startOffset = targetOffset;

            // Only the sign of velocityX counts, so a snap moves at most one page and never past
            // the first or last page.
            if (velocityX < 0 && page > 0) {
               page--;
            } else if (velocityX > 0 && page < pageCount - 1) {
                page++;
            }

            int endOffset = getTargetOffset(GridPagerSnapper.this);

            if (animator == null) {
                animator = ValueAnimator.ofInt(startOffset, endOffset);

                animator.setDuration(ANIMATION_DURATION_MS);

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        // Scrolls by the gap between the animated value and targetOffset, and
                        // onScrolled then adds the dx back. For example, targetOffset 1000 and
                        // value 1040 scroll by 40 and leave targetOffset at 1040.
                        recyclerView.scrollBy(value - targetOffset, 0);
                    }
                });

                animator.addListener(new AnimatorListener(this, velocityX));
            } else {
                // cancel runs before the listeners are removed, so an interrupted snap still gets
                // its end callback. removeAllListeners leaves the update listener in place, since
                // it is registered separately.
                animator.cancel();

                animator.removeAllListeners();

                animator.addListener(new AnimatorListener(this, velocityX));

                animator.setIntValues(startOffset, endOffset);
            }

            animator.start();

            return true;
        }
    }

    public interface PageListener {
    }

    /**
     * When a snap ends, the page it reached is marked for announcing and the settled scroll is
     * reported.
     */
    public class AnimatorListener extends AnimatorListenerAdapter {
        public final FlingListener flingListener;
        public final int velocityX;

        public AnimatorListener(FlingListener flingListener, int velocityX) {
            this.flingListener = flingListener;
            this.velocityX = velocityX;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (listener instanceof GridPagerHolder) {
                ((GridPagerHolder) listener).settleController.onPageSelected(page);
            }
            pendingPage = page;
            scrollOffset = 0;
            // Passes the scroll state rather than a page, so the settle report runs only when the
            // list is idle.
            settleScroll(GridPagerSnapper.this, scrollState);
        }
    }
}
