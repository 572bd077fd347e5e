package unnamed;

import com.opera.android.browser.Browser;

/**
 * A page of the browser's own kept as a tab: it is shown and hidden with its tab, closed with
 * it, gives its screenshot as the tab's thumbnail, and is refreshed by reload.
 */
public abstract class BaseTab extends PageBase {

    public abstract void onShow();

    public abstract void onHide();

    public abstract void onClose();

    public abstract boolean isPrivate();

    public abstract boolean isPinned();

    public abstract void captureScreenshot(Browser.ResultCallback callback);

    public abstract void refresh();

    public abstract void addListener(TabControls.BrowserTabListener listener);

    @Override
    public void onActivate() {
        onShow();
    }

    @Override
    public void onDeactivate() {
        onHide();
    }

    @Override
    public void requestThumbnail(Browser.ResultCallback callback) {
        captureScreenshot(callback);
    }

    @Override
    public void onReloadClicked() {
        refresh();
    }
}
