/*
 * A tab that does nothing. It implements BrowserTab with every void method left empty and every
 * query returning a fixed value, so code that needs a tab object can hold one that shows and loads
 * nothing. The constructor is the only place state is stored. The context and listener it receives
 * are kept as final fields. The few answers that are not false, 0 or null are these: private mode,
 * the OBML view type, the SECURE group, an empty URL, and the tab itself from getTab. isBlank and
 * unwrap take BrowserTab's own defaults.
 */
package unnamed;

import android.content.Context;

import com.opera.android.LoadingView;
import com.opera.android.browser.Browser;
import com.opera.android.custom_views.PullSpinner;

public class BlankBrowserTab implements BrowserTab {

    public final Context context;
    /**
     * Listener supplied by the creator; it is final, so it stays the same for the tab's whole
     * life.
     */
    public final BrowserListener owner;
    public BitmapHandle dataSource;

    /**
     * Stores both arguments as given, with no null check, so either field may end up null.
     */
    public BlankBrowserTab(Context context, BrowserListener owner) {
        this.context = context;
        this.owner = owner;
    }

    @Override
    public boolean isLoading2() {
        // Never reports loading, because loadUrl, load and navigate all do nothing.
        return false;
    }

    @Override
    public void stop() {

    }

    @Override
    public void clearHistory2() {

    }

    @Override
    public boolean isPrivate2() {
        // Answers true, which matches getMode returning Private; isPrivate is a separate method
        // that answers false.
        return true;
    }

    @Override
    public void hide2() {

    }

    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public void attachView(LoadingView view) {

    }

    @Override
    public void addListener(Browser.ResultCallback listener) {

    }

    @Override
    public void setZoom(int zoom) {

    }

    @Override
    public void goForward() {

    }

    @Override
    public int getIndex() {
        // Returns 0 for every instance, as do getTabIndex, getId and getPreloadId, so these values
        // cannot tell two blank tabs apart.
        return 0;
    }

    @Override
    public String getDisplayName() {
        // Returns null rather than empty text, so callers must null-check it; getUrl instead
        // returns an empty string.
        return null;
    }

    @Override
    public void setDesktopMode(boolean desktopMode) {

    }

    @Override
    public void loadUrl(String url, String originalUrl, Browser.NavigationReason reason) {

    }

    @Override
    public Object getExtra(int ccallback) {
        // setExtra stores nothing, so every key gives null here.
        return null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void setMode(Browser.Mode mode) {

    }

    @Override
    public NewsEvent getNewsEvent() {
        return null;
    }

    @Override
    public Browser.ViewType navigate(String url, String referer, Browser.NavigationReason reason) {
        // No navigation happens and no view type is returned, so callers must handle null.
        return null;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean canGoBack() {
        // No history is kept, so neither direction is available, and goBack, goForward and
        // goBackOrForward do nothing.
        return false;
    }

    @Override
    public void openSearch(String engineName, boolean isBookmark, BrowserTab.PageOrigin from) {

    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public String getSearchQuery() {
        return null;
    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public int getScrollPosition() {
        return 0;
    }

    @Override
    public String getTitle() {
        // setTitle ignores its argument, so the title stays null.
        return null;
    }

    @Override
    public boolean isBookmarked() {
        return false;
    }

    @Override
    public void saveState() {

    }

    @Override
    public int getSecurityLevel() {
        return 0;
    }

    @Override
    public Browser.ViewType getRequestedEntry() {
        return null;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void setPullSpinner(PullSpinner spinner) {

    }

    @Override
    public boolean isCrashed() {
        return false;
    }

    @Override
    public String getCharset() {
        return null;
    }

    @Override
    public TabState getState() {
        return null;
    }

    @Override
    public BrowserView.SecurityLevel getTabGroup() {
        // A fixed constant whatever is requested; getSecurityLevel returns 0 and isSecure returns
        // false separately from it.
        return BrowserView.SecurityLevel.SECURE;
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public Browser.ViewType getType() {
        // Reports the OBML view type even though getContent and getSession both return null.
        return Browser.ViewType.OBML;
    }

    @Override
    public void addReadyListener(Browser.ReadyListener readyListener) {

    }

    @Override
    public boolean isAudible() {
        return false;
    }

    @Override
    public void setProgress(int progress) {

    }

    @Override
    public Browser.Mode getMode() {
        // setMode ignores its argument, so this stays Private for the tab's life.
        return Browser.Mode.Private;
    }

    @Override
    public boolean isRestoring() {
        return false;
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public CommentItem getMenuModel() {
        return null;
    }

    @Override
    public String getHostName() {
        return null;
    }

    @Override
    public void setProgress2(int progress) {

    }

    @Override
    public int getTabIndex() {
        return 0;
    }

    @Override
    public String getReferrer() {
        return null;
    }

    @Override
    public void setUserAgent(String userAgent) {

    }

    @Override
    public String getUrl() {
        // The only string query here that returns an empty string instead of null, so string
        // methods can be called on the result without a null check.
        return "";
    }

    @Override
    public void find(String text) {

    }

    @Override
    public void findNext() {

    }

    @Override
    public void findPrevious() {

    }

    @Override
    public void cancelFind() {

    }

    @Override
    public void enterReaderMode() {

    }

    @Override
    public void openFullArticle() {

    }

    @Override
    public void goBackOrForward(int steps) {

    }

    @Override
    public void onSettingChanged(String key) {

    }

    @Override
    public void onAdsBlocked(int count) {

    }

    @Override
    public int getPreloadId() {
        return 0;
    }

    @Override
    public void setPreloadId(int preloadId) {

    }

    @Override
    public boolean canGoForward() {
        return false;
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public boolean requiresConfirmation() {
        return false;
    }

    @Override
    public BrowserTab getTab() {
        // Returns the same blank object, so code that reaches through getTab stays on this tab.
        return this;
    }

    @Override
    public void hide() {

    }

    @Override
    public BrowserTab createTab(Browser.Mode type, TabOptions options) {
        // No tab is created; callers get null and must handle it.
        return null;
    }

    @Override
    public void show() {

    }

    @Override
    public boolean isNavigating() {
        return false;
    }

    @Override
    public void onPause2() {

    }

    @Override
    public void goBack() {

    }

    @Override
    public boolean isBlocked(String host) {
        // No host is blocked, whatever is passed in.
        return false;
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public boolean isScrolling() {
        return false;
    }

    @Override
    public void setUrl(String url) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public void onPriority(PriorityDispatcher.Priority priority, boolean visible, boolean isBackground) {

    }

    @Override
    public boolean isInitialized() {
        // Reports uninitialized even after construction.
        return false;
    }

    @Override
    public void remove() {

    }

    @Override
    public void reload() {

    }

    @Override
    public String getOriginalUrl() {
        return null;
    }

    @Override
    public void onResume2() {

    }

    @Override
    public boolean isSecure() {
        return false;
    }

    @Override
    public boolean canRefresh() {
        return false;
    }

    @Override
    public boolean hasFlag(int flag) {
        // No flags are kept, so every flag tests false.
        return false;
    }

    @Override
    public boolean isDownloading() {
        return false;
    }

    @Override
    public AdSlotController getSearchSession() {
        // No search session exists; callers get null.
        return null;
    }

    @Override
    public boolean isSuspended() {
        return false;
    }

    @Override
    public void setExtra(int ccallback, Object item) {

    }

    @Override
    public void load(String url, String header, Browser.NavigationReason reason, TransitionData loadInfo) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public String getEncodingName() {
        return null;
    }

    @Override
    public BrowserView getSession() {
        return null;
    }

    @Override
    public boolean isFrozen() {
        return false;
    }

    @Override
    public boolean isPrivate() {
        // Answers false, unlike isPrivate2, which answers true.
        return false;
    }

    @Override
    public TransitionData getLoadInfo() {
        return null;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getSessionName() {
        return null;
    }

    @Override
    public void clearHistory() {

    }

    /**
     * Blank and unwrap behaviour comes from BrowserTab's defaults rather than hard-coded like the other
     * members.
     */
    @Override
    public boolean isBlank() {
        return BrowserTab.super.isBlank();
    }

    @Override
    public boolean isSecure2() {
        return false;
    }

    @Override
    public void restore() {

    }

    @Override
    public boolean isDisallowed(String disallowedUrl) {
        // No URL is disallowed.
        return false;
    }

    @Override
    public long getCreatedTime() {
        // No creation time is kept; every instance returns 0.
        return 0;
    }

    @Override
    public BrowserTab unwrap() {
        return BrowserTab.super.unwrap();
    }

    @Override
    public AdSlotController getNavigationHistory() {
        // No navigation history exists; callers get null.
        return null;
    }

    public boolean isEditable() {
        return false;
    }

    public void activate() {

    }

    @Override
    public String getFaviconUrl() {
        return null;
    }

    @Override
    public boolean hasMediaLinks() {
        return false;
    }

    @Override
    public void openMediaLinks() {

    }

    @Override
    public boolean isInternalPage() {
        return false;
    }

    @Override
    public BrowserView getContent() {
        // No content view exists, so callers must null-check the result.
        return null;
    }

    @Override
    public boolean isNewsFeedArticle() {
        return false;
    }
}
