/*
 * Operations a browser tab exposes for its state, navigation and lifecycle, plus registration of a
 * listener and a result callback. BrowserTabListener declares no methods.
 */
package unnamed;

import com.opera.android.browser.Browser;

public interface TabControls {
    void clearHistory();

    boolean isVisible();

    boolean isActive();

    boolean isClosed();

    void close();

    void resume();

    boolean isLoading();

    String getUrl();

    void stop();

    void reload();

    boolean canGoForward();

    String getTitle();

    boolean canGoBack();

    void pause();

    void addListener(BrowserTabListener listener);

    void setResultCallback(final Browser.ResultCallback callback);

    public interface BrowserTabListener {
    }
}
