package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * The recommendation server as the Discover feed reaches it: the category list (through
 * CategoryApi) and the article pages of each feed, with the cookies of the feed's store.
 */
public class RecsysPageLoader extends CategoryApi {
    public final RecsysPositionStore positionStore;
    public final ValueLoader<NewsData> pageStore;
    public final TaskQueue taskQueue = new TaskQueue();
    public DiscoverCategorySource feedSource;

    public RecsysPageLoader(HttpRequestManager requestClient, RecsysPositionStore positionStore,
                            ValueLoader<NewsData> pageStore) {
        super(requestClient);
        this.positionStore = positionStore;
        this.pageStore = pageStore;
    }

    /**
     * One page of a feed: a category feed's pages come from its category, the main feed's from
     * the article list.
     */
    public ArticleFeed loadPage(FeedId feedId, int pageIndex, int startTime, FeedSpec request) {
        String path;
        if (request instanceof ScopedKey && ((ScopedKey) request).variant != null) {
            path = "/api/1.0/category/" + ((ScopedKey) request).variant.id + "/articles";
        } else {
            path = "/api/1.0/articles";
        }
        return new ArticleFeed(requestClient, positionStore, pageIndex, startTime, path);
    }

    /**
     * Runs the loader's tasks one at a time on the main thread, in order; an urgent one goes
     * before those waiting.
     */
    public static class TaskQueue {
        public final Handler handler = new Handler(Looper.getMainLooper());

        public void enqueue(PageLoaderTask task, boolean urgent) {
            if (urgent) {
                handler.postAtFrontOfQueue(task);
            } else {
                handler.post(task);
            }
        }
    }
}
