package unnamed;

/**
 * Reads the stored news settings off the main thread and hands them to the waiting callback; with
 * none stored, the callback asks the news server for them.
 */
public class SettingsLoadTask implements Runnable {
    public final ArticleFeedPresenter.FeedCallback callback;

    public SettingsLoadTask(ArticleFeedPresenter.FeedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.loadSettings();
    }
}
