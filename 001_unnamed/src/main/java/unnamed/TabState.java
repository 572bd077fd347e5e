package unnamed;

import androidx.annotation.Nullable;

import com.opera.android.browser.Browser;

public class TabState {
    public final String url;
    public final int id;
    public final boolean isPrivate;
    public final boolean isPinned;
    public final Browser.ViewType type;
    public final Browser.Mode mode;

    /**
     * Whether there is a browser session associated with the tab.
     */
    public final boolean hasPageInfo;

    /**
     * Whether the session can navigate back or forward.
     */
    public final boolean hasWarning;

    public TabState(BrowserTab tab) {
        this(tab, tab.getSession());
    }

    public TabState(BrowserTab tab, @Nullable BrowserView session) {
        url = tab.getUrl();
        id = tab.getId();
        // The private flag takes the tab's pinned state and the pinned flag its navigating state.
        isPrivate = tab.isPinned();
        isPinned = tab.isNavigating();
        type = tab.getType();
        mode = tab.getMode();

        hasPageInfo = session != null;
        // Short-circuits on hasPageInfo, so session is never dereferenced when it is null.
        hasWarning = hasPageInfo && (session.canGoForward() || session.canGoBack());
    }
}
