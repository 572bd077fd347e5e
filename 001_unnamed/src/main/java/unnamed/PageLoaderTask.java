package unnamed;

/**
 * A task of the page loader's queue; it runs its action when its turn comes.
 */
public class PageLoaderTask implements Runnable {
    public final RecsysPageLoader pageLoader;
    public final Runnable action;

    public PageLoaderTask(RecsysPageLoader pageLoader, Runnable action) {
        this.pageLoader = pageLoader;
        this.action = action;
    }

    @Override
    public void run() {
        action.run();
    }
}
