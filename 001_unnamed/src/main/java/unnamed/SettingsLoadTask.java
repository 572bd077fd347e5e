package unnamed;

/**
 * Reads the stored news settings off the main thread and hands them to the waiting callback.
 */
public class SettingsLoadTask implements Runnable {
    public final ArticleFeedPresenter.FeedCallback callback;

    public SettingsLoadTask(ArticleFeedPresenter.FeedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.deliverCached();
    }
}
