package unnamed;

import android.content.Context;

/**
 * The ad SDK's tracker of the app downloads its ads start: the receiver it listens with while one
 * runs. Named apart from the browser's DownloadTracker.
 */
public class AdDownloadTracker {
    public Context context;
    public DownloadReceiver receiver;

    public static final class Holder {
        public static final AdDownloadTracker instance = new AdDownloadTracker();
    }
}
