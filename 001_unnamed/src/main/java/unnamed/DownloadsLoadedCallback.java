/*
 * Receives the download list from the store and hands it to the owning tracker on the main thread.
 */
package unnamed;

import com.opera.android.browser.Browser;
import com.opera.android.downloads.DownloadsLoadedEvent;

import java.util.List;

public class DownloadsLoadedCallback implements WebViewDownloadStore.LoadCallback {
    public final WebviewDownloadTracker owner;

    public DownloadsLoadedCallback(WebviewDownloadTracker owner) {
        this.owner = owner;
    }

    public void onLoaded(final List<WebviewDownload> downloads) {
        // onLoaded may arrive on any thread, so the tracker's state is only touched inside the
        // posted Runnable.
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                WebviewDownloadTracker.applyLoadedDownloads(owner, downloads);
                // Set after the downloads are applied and before the event is posted, so anyone
                // handling the event already sees a loaded tracker.
                owner.loaded = true;
                EventBus.post(new DownloadsLoadedEvent(Browser.Engine.Webview));
            }
        });
    }
}
