package unnamed;

import com.opera.android.browser.webview.WebviewBrowserView;

/**
 * Once a saved page has finished loading, looks up the online address it was saved from.
 */
public class PageCommitTask implements Runnable {
    public final WebviewBrowserView.PageState state;

    public PageCommitTask(WebviewBrowserView.PageState state) {
        this.state = state;
    }

    @Override
    public void run() {
        state.resolveOnlineUrl(state.finishedSavedUrl);
    }
}
