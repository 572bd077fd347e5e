package unnamed;

/**
 * A state listener for pages that do not react to network state or to being switched on and off.
 */
public class NoOpStateListener implements StateListener {
    @Override
    public void onStateChanged(HttpClient.RequestConfig.ErrorReason state) {
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }
}
