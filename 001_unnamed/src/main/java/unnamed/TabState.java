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

    /**
     * Where a page opened from the news feed came from; null for a snapshot of a tab.
     */
    public final FeedMode feedMode;
    public final String contextKey;
    public final String tabId;
    public final float matchRatio;

    /**
     * The source of an article opened from a news push: the feed, the page Back leads to, the back
     * hint's text (tabId) and the part of the article read before it shows (matchRatio). No tab
     * stands behind it, so the tab fields stay empty.
     */
    public TabState(FeedMode feedMode, String contextKey, String tabId, float matchRatio) {
        url = null;
        id = -1;
        isPrivate = false;
        isPinned = false;
        type = null;
        mode = null;
        hasPageInfo = false;
        hasWarning = false;
        this.feedMode = feedMode;
        this.contextKey = contextKey;
        this.tabId = tabId;
        this.matchRatio = matchRatio;
    }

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
        feedMode = null;
        contextKey = null;
        tabId = null;
        matchRatio = 0;
    }
}
