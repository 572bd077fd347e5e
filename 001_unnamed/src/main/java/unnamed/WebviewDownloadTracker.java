package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the WebView downloads and saves them through the WebView download store. Nothing is saved
 * before the stored list has loaded, so an early save never overwrites it.
 */
public class WebviewDownloadTracker {
    public static final WebviewDownloadTracker instance = new WebviewDownloadTracker();

    public final WebViewDownloadStore store = new WebViewDownloadStore();

    public final List<WebviewDownload> entries = new ArrayList<>();

    public boolean loaded;

    public void track(WebviewDownload download) {
        if (!entries.contains(download)) {
            entries.add(download);
        }
        download.doWork();
    }

    public void onConfirmed(WebviewDownload download, boolean confirmed) {
        track(download);
    }

    /** Writes the list at once, for when the process may end soon. */
    public void release() {
        if (loaded) {
            store.saveNow(entries);
        }
    }

    /** The loaded downloads go first, then those tracked while loading. */
    public static void applyLoadedDownloads(WebviewDownloadTracker tracker, List<WebviewDownload> downloads) {
        List<WebviewDownload> tracked = new ArrayList<>(tracker.entries);
        tracker.entries.clear();
        tracker.entries.addAll(downloads);
        for (WebviewDownload download : tracked) {
            if (!tracker.entries.contains(download)) {
                tracker.entries.add(download);
            }
        }
        for (WebviewDownload download : downloads) {
            AppServices.getDownloadManager().addDownload(download, false, null);
        }
    }
}
