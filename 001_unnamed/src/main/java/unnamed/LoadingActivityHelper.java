package unnamed;

/**
 * Tells the UI that a media source starts loading, so that it can show its loading indicator
 * until playback begins.
 */
public final class LoadingActivityHelper {

    public static class ShowEvent {
        public final String url;

        public ShowEvent(String url) {
            this.url = url;
        }
    }

    private LoadingActivityHelper() {
    }

    public static void show(String url) {
        EventBus.post(new ShowEvent(url));
    }
}
