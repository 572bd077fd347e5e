package unnamed;

import com.opera.android.LoadingView;
import com.opera.android.browser.Browser;

public interface BrowserTab extends Browser, PriorityDispatcher.PriorityListener, ExternalIntentLauncher.ExternalIntentHost {

    public enum PageOrigin {
        SEARCH_QUERY,
        SEARCH_SUGGESTION,
        ERROR_PAGE
    }

    public interface TabState {}

    void addListener(ResultCallback listener);

    void attachView(LoadingView newView);

    void clearHistory2();

    void destroy();

    boolean isClosed();

    boolean isCrashed();

    int getSecurityLevel();

    boolean isSuspended();

    void load(String uri, String referrer, NavigationReason reason, TransitionData requestHeaders);

    void restore();


    void onResume2();


    void onPause2();

    void openSearch(String queryUri, boolean isLongPressed, PageOrigin origin);

    void setVisible(boolean visible);

    void setZoom(int zoom);

    void setDesktopMode(boolean enabled);

    void setUserAgent(String userAgent);

    void setProgress2(int progress);

    void stop();

    void hide2();


    int getId();

    TabState getState();

    String getDisplayName();

    String getUrl();

    String getOriginalUrl();

    BrowserView.SecurityLevel getTabGroup();

    TransitionData getLoadInfo();

    boolean isPinned();

    String getTitle();

    String getEncodingName();

    String getReferrer();

    int getScrollPosition();

    String getCharset();

    String getFaviconUrl();

    AdSlotController getNavigationHistory();

    NewsEvent getNewsEvent();

    void setExtra(int key, Object value);

    Object getExtra(int key);

    ViewType getRequestedEntry();

    long getCreatedTime();

    String getHostName();

    boolean isNavigating();

    boolean isAudible();

    boolean isMuted();

    CommentItem getMenuModel();


    boolean isLoading2();


    boolean isScrolling();


    boolean isInitialized();

    boolean isRestoring();

    AdSlotController getSearchSession();

    boolean isDownloading();

    boolean isBookmarked();

    int getIndex();

    boolean isFullscreen();

    String getSearchQuery();

    String getSessionName();

    int getTabIndex();

    BrowserView getSession();

    boolean isSecure2();

    boolean isPrivate2();

    boolean isBlocked(String url);

    boolean isDisallowed(String uri);

    boolean isFrozen();

    boolean isActive();

    boolean hasFlag(int flags);

    boolean isHidden();

    Browser.ViewType navigate(String uri, String referrer, Browser.NavigationReason reason);

    void saveState();

    void setMode(Mode mode);

    void stopLoading();

    void goBack();

    void goForward();

    boolean canRefresh();

    boolean isPrivate();

    void setProgress(int progress);

    void setUrl(final String url);

    void setTitle(final String title);

    BrowserTab createTab(Mode type, TabOptions options);

    boolean isSecure();

    boolean isLoading();

    void hide();

    void show();

    void addReadyListener(ReadyListener listener);

    void find(String text);

    void findNext();

    void findPrevious();

    void cancelFind();

    void enterReaderMode();

    void openFullArticle();

    void goBackOrForward(int steps);

    void onSettingChanged(String key);

    void onAdsBlocked(int count);

    /** The id of the OBML preload the tab's next page load may use. */
    int getPreloadId();

    void setPreloadId(int preloadId);

    /** Whether the page offers media links that the tab can open. */
    boolean hasMediaLinks();

    void openMediaLinks();

    /** Whether the page is one the browser makes itself. */
    boolean isInternalPage();

    /** The view that shows the tab's page; null while the tab has none. */
    BrowserView getContent();

    /** Whether the tab shows an article opened from the news feed. */
    boolean isNewsFeedArticle();

    // The article a reader page stands for; a tab that records none answers false and null.
    default boolean hasArticle() {
        return false;
    }

    default String getArticleBaseUrl() {
        return null;
    }

    default String getArticleUrl() {
        return null;
    }

    default String getArticleId() {
        return null;
    }

    default String getArticleDomain() {
        return null;
    }

    default SessionTabData getSessionData() {
        return null;
    }

    /**
     * A tab with no page: no URL, or the blank page.
     */
    default boolean isBlank() {
        String url = getUrl();
        return url == null || url.isEmpty() || "about:blank".equals(url);
    }

    /**
     * The tab itself; a tab that wraps another returns the wrapped one.
     */
    default BrowserTab unwrap() {
        return this;
    }

    /**
     * Whether the last navigation loaded a new document rather than moving within the page;
     * a tab that tracks in-page navigations answers false for those.
     */
    default boolean isNewDocument() {
        return true;
    }

    /** Whether the last navigation stayed within the current document. */
    default boolean isSameDocument() {
        return !isNewDocument();
    }

    /**
     * Whether the last navigation opened a new page in the tab; a default nothing sets yet.
     */
    default boolean isNewPage() {
        return false;
    }

    /**
     * A second address the tab answers to besides its URL and original URL; null for a tab that
     * has none.
     */
    default String getAlternateUrl() {
        return null;
    }

    /**
     * What keeps the bar shown for this tab whatever the scrolling; null for a tab that leaves
     * the bar to the scroll position.
     */
    default Object getBarOverride() {
        return null;
    }
}
