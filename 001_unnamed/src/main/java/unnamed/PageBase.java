package unnamed;

import com.opera.android.browser.Browser;

/**
 * A page of the browser's own that a tab shows in place of a web page. It has no history and
 * does not load; subclasses override what they do differently.
 */
public abstract class PageBase extends OperaPageView {

    public void onCreated() {
    }

    public void setListener(NewsEvent.Listener listener) {
    }

    public void requestThumbnail(Browser.ResultCallback callback) {
    }

    public void activate() {
    }

    public void deactivate() {
    }

    public void onActivate() {
    }

    public void onDeactivate() {
    }

    public void onSuspend() {
    }

    public void detach() {
    }

    public void invalidate() {
        getView().invalidate();
    }

    public abstract String getUrl();

    public abstract String getTitle();

    public boolean shouldShow() {
        return true;
    }

    public boolean isLocalPage() {
        return false;
    }

    public void onStopClicked() {
    }

    public void onReloadClicked() {
    }

    public boolean canGoBack() {
        return false;
    }

    public boolean canGoForward() {
        return false;
    }

    public void stopLoading() {
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isSecure() {
        return false;
    }

    public boolean hasError() {
        return false;
    }
}
