/*
 * Empty default bodies for the NavigationEvents callbacks and onPlaybackInfo, so a subclass
 * overrides only the events it needs.
 */
package unnamed;

public abstract class PlayerListenerAdapter implements NavigationEvents {
    @Override
    public void onStateChanged(boolean pageLoading, int pageLoadingProgress, NavigationEvents.NavigationType navigationType) {
    }
    public void onPlaybackInfo(final TabController.PlaybackInfo playbackInfo) {
    }
    @Override
    public void onModeChanged(int windowCount) {
    }
    @Override
    public void onCountChanged(int showMessage) {
    }
}
