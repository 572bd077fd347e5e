/*
 * Callback for changes to a request's error state and to the enabled flag.
 */
package unnamed;

public interface StateListener {
    void onStateChanged(HttpClient.RequestConfig.ErrorReason state);

    void onEnabledChanged(boolean enabled);
}
