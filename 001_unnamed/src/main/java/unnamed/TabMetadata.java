package unnamed;

/**
 * Hears how the page of the active tab loads.
 */
public interface TabMetadata {
    void onLoadStarted(String url, boolean internal);

    void onLoadStateChanged(BrowserView view, boolean failed);

    void onProgressChanged(BrowserView view, boolean failed, int progress);

    void onTurboFailure(BrowserView view, String url, boolean z);
}
