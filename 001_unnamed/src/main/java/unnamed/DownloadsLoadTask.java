package unnamed;

/**
 * Loads the stored WebView downloads from a directory on the store's executor and hands them to
 * the callback.
 */
public class DownloadsLoadTask implements Runnable {
    public final WebViewDownloadStore store;
    public final String cacheDir;
    public final WebViewDownloadStore.LoadCallback callback;

    public DownloadsLoadTask(WebViewDownloadStore store, String cacheDir, WebViewDownloadStore.LoadCallback callback) {
        this.store = store;
        this.cacheDir = cacheDir;
        this.callback = callback;
    }

    @Override
    public void run() {
        WebViewDownloadStore.loadDownloads(store, cacheDir, callback);
    }
}
