/*
 * Loads the news feed source and passes its value straight to the callback when present; otherwise
 * it registers a TokenWaitCallback that delivers the value once the config is ready.
 */
package unnamed;

public class TokenRetryTask implements Runnable {
    public final OnResultCallback callback;

    /**
     * The tracker argument is not stored.
     */
    public TokenRetryTask(PushTokenTracker pushTokenTracker,
                          OnResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        var configSource = AppServices.getFeedPresenter().loadNewsFeedSource();
        var subscriptions = configSource.value;
        if (subscriptions != null) {
            callback.onResult(subscriptions);
        } else {
            var configCallback = new TokenWaitCallback(this, configSource);
            configSource.listeners.add(configCallback);
        }
    }
}
