/*
 * Listener that waits for a config source to produce a non-null value, then unregisters itself and
 * hands that value to the retry task's callback.
 */
package unnamed;

public class TokenWaitCallback implements ConfigSource.Listener {

    public final TokenRetryTask retryTask;
    public final ConfigSource source;

    public TokenWaitCallback(TokenRetryTask retryTask, ConfigSource source) {
        this.retryTask = retryTask;
        this.source = source;
    }

    @Override
    public void onConfigReady() {
        var subscriptions = (CitySubscriptions) source.value;
        // A null value leaves the listener registered for the next notification.
        if (subscriptions != null) {
            source.listeners.remove(this);
            retryTask.callback.onResult(subscriptions);
        }
    }
}
