/*
 * Wraps another page source and reads ahead into a local buffer, then hands items out in chunks of
 * at most pageSize. A caller registers in the waiters set through requestPage. Items from the
 * source arrive through onPageLoaded or onLoadResult and are appended to the buffer. tryFetchMore
 * then tells every waiter how many items are ready, and each waiter collects them with takePage.
 * When canLoadMore flips, notifyHasMore reports the new value to the listener.
 */
package unnamed;

import android.os.Build;

import androidx.core.app.ActivityManagerCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Keeps the items read ahead from the source and hands them to waiting callbacks in chunks of
 * pageSize.
 */
public class BufferedPagedList<T> implements PageSource<T>, PageSource.Listener, PageSource.PageCallback {
    /**
     * Prefetch is 45 on Lollipop or later when the device is not low on RAM, otherwise 30. Here it
     * only sizes the buffer's first capacity.
     */
    public final static int PREFETCH_SIZE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !ActivityManagerCompat.isLowRamDevice(
            AppServices.getActivityManager()
    ) ? 45 : 30;

    public final PageSource<T> source;

    public final int pageSize;

    public boolean loading;
    public HashSet<PageSource.PageCallback> waiters;
    public List<T> buffer;

    public PageSource.Listener listener;

    public boolean hasMore;

    public BufferedPagedList(PageSource<T> list, int pageSize) {
        waiters = new HashSet<>();
        // Integer division gives a starting capacity of 11 or 7.
        buffer = new ArrayList<>(PREFETCH_SIZE / 4);

        source = list;
        source.setListener((PageSource.Listener) this);

        this.pageSize = pageSize;

        hasMore = canLoadMore();
    }

    @Override
    public void onPageLoaded(int i) {
        loading = false;

        // A count of zero or less means the source has no new items to take.
        if (i > 0) {
            List<T> newItems = source.takePage();
            buffer.addAll(newItems);
        }

        // The listener's success flag is the inverse of whether waiters were just notified.
        boolean isAddingWaiters = tryFetchMore();
        notifyHasMore(isAddingWaiters);
    }

    @Override
    public void requestPage(PageSource.PageCallback listener) {
        if (listener != null) waiters.add(listener);
        // With pageSize 10, a new load starts only while fewer than 20 items are buffered and no
        // load is already running.
        if (buffer.size() < 2 * pageSize && !loading) {
            loading = true;
            source.requestPage((PageSource.PageCallback) this);
        }
        boolean isAddingWaiters = tryFetchMore();
        notifyHasMore(isAddingWaiters);
    }

    @Override
    public void setListener(PageSource.Listener listener) {
        this.listener = listener;
    }

    public final void notifyHasMore(boolean isAddingWaiters) {
        boolean canLoadMore = canLoadMore();

        // The listener hears only about changes, not about every load.
        if (hasMore != canLoadMore) {
            hasMore = canLoadMore;

            PageSource.Listener listener = this.listener;
            if (listener != null) {
                listener.onLoadResult(hasMore, !isAddingWaiters);
            }
        }
    }


    @Override
    public void onLoadResult(boolean hasMore, boolean success) {
        if (success) {
            List<T> newItems = source.takePage();
            buffer.addAll(newItems);
            success = !tryFetchMore();
        }

        notifyHasMore(!success);
    }

    /**
     * Return true if the buffer holds items or the source may still load more.
     */
    @Override
    public boolean canLoadMore() {
        return buffer.size() > 0 || source.canLoadMore();
    }

    /**
     * Return the requested amount of items from the head of the buffer.
     *
     */
    @Override
    public List<T> takePage() {
        // With 25 buffered items and pageSize 10, the page is a view of the first 10, and the
        // buffer is replaced by a new list holding the other 15. The old list is no longer changed
        // here, so the returned view stays usable.
        int takeCount = Math.min(buffer.size(), pageSize);
        List<T> page = buffer.subList(0, takeCount);

        List<T> remainder = buffer.subList(takeCount, buffer.size());
        buffer = new ArrayList<T>(remainder);

        return page;
    }

    /**
     * Notify waiters to call takePage
     *
     * @return true if there were waiters and they were notified, otherwise false.
     */

    public final boolean notifyWaiters(int n) {
        // The set is swapped before the callbacks run, so a waiter that calls requestPage from
        // inside onPageLoaded joins the new set rather than the one being iterated.
        HashSet<PageSource.PageCallback> exchange = waiters;

        if (exchange.isEmpty()) return false;

        waiters = new HashSet<>();
        for (PageSource.PageCallback l : exchange) l.onPageLoaded(n);
        return true;
    }

    /**
     * Clear by discarding buffered data and notify listener.
     */
    @Override
    public void clear() {
        buffer.clear();
        PageSource.Listener l = listener;
        if (l != null) l.clear();
    }

    public final boolean tryFetchMore() {
        if (waiters.isEmpty()) return false;

        int requestCount = Math.min(buffer.size(), pageSize);

        // With an empty buffer, waiters keep waiting while a load runs. If the source can still
        // load, they are told 0. Otherwise they get -1 to mark the end.
        if (requestCount == 0) {
            if (loading) return false;
            if (source.canLoadMore()) return notifyWaiters(requestCount);
            return notifyWaiters(-1);
        }

        return notifyWaiters(requestCount);
    }
}
