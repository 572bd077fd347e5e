package unnamed;

import com.opera.android.downloads.DownloadUpdateEvent;

/**
 * Tells the listeners of a download that its content type was found by sniffing, so the views
 * that show its media type refresh.
 */
public class SniffedMimeNotifier implements Runnable {
    public final Download download;

    public SniffedMimeNotifier(Download download) {
        this.download = download;
    }

    @Override
    public void run() {
        download.notifyUpdate(DownloadUpdateEvent.UpdateType.OTHER);
    }
}
