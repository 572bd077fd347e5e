package unnamed;

import java.util.List;

/**
 * A source of items loaded a page at a time: requestPage starts a load and the callback hears how
 * many items came in; takePage then hands them out.
 */
public interface PageSource<T> {
    void requestPage(PageCallback callback);

    void setListener(Listener listener);

    boolean canLoadMore();

    List<T> takePage();

    void clear();

    interface PageCallback {
        /**
         * count items are ready; 0 when none came yet, -1 when the source is done.
         */
        void onPageLoaded(int count);
    }

    interface Listener {
        void onLoadResult(boolean hasMore, boolean success);

        void clear();
    }
}
