package unnamed;

import com.opera.android.browser.webview.WebviewBrowserView;

/**
 * Keeps the page's view from pausing while its file chooser is up; a new page ends that.
 */
public class FileChooserSupport {
    public final WebviewBrowserView view;
    public boolean choosing;

    public FileChooserSupport(WebviewBrowserView view) {
        this.view = view;
    }

    public void prepare() {
        choosing = true;
    }

    public void reset() {
        choosing = false;
    }
}
