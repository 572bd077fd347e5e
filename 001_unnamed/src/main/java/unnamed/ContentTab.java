package unnamed;

import android.net.Uri;
import android.util.SparseArray;

import com.opera.android.LoadingView;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserContextMenuInfo;
import com.opera.android.browser.ProtocolsHandler;
import com.opera.android.browser.ShowBackHintEvent;
import com.opera.android.browser.BrowserFragment;
import com.opera.android.browser.TabLoadingStateChangedEvent;
import com.opera.android.browser.TabNavigationHistoryChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.TabProgressChangedEvent;
import com.opera.android.browser.TabSecurityLevelChangedEvent;
import com.opera.android.browser.TabTitleChangedEvent;
import com.opera.android.browser.TabVisibleUrlChanged;
import com.opera.android.browser.obml.OBMLView;
import com.opera.android.custom_views.PullSpinner;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * The tab that the browser fragment and the tab host create, save and restore. It owns the page
 * view of its engine; a restored tab keeps its saved history and makes its view when it is first
 * shown.
 */
public class ContentTab implements BrowserTab, NewsEvent.Listener, BrowserView.Host {

    public final int id;
    public Browser.Mode mode;
    public BrowserView view;
    public final GalleryContainer gallery;
    public BrowserListener callbacks;
    /** The saved history of a restored tab until its view is made. */
    public TabState pendingState;
    public String url = "";
    public String title = "";
    public String originalUrl;
    public String referrer;
    public TransitionData loadInfo;
    public int progress;
    public boolean loading;
    public boolean closed;
    public boolean visible;
    public boolean fullscreen;
    public boolean openedExternally;
    public String lastRestoreUrl = "";
    public long lastActiveTime;
    public final long createdTime = System.currentTimeMillis();
    public int initialIndex = -1;
    public NewsEvent page;
    public PullSpinner pullSpinner;
    public LoadingView loadingView;
    public final SparseArray<Object> extras = new SparseArray<>();
    public final List<Browser.ResultCallback> resultListeners = new ArrayList<>();
    public final List<Browser.ReadyListener> readyListeners = new ArrayList<>();
    public final ViewHolder holder = new ViewHolder();
    /** The views of other engines that the tab's history passed through, nearest last. */
    public final ArrayDeque<BrowserView> backViews = new ArrayDeque<>();
    public final ArrayDeque<BrowserView> forwardViews = new ArrayDeque<>();
    public unnamed.TabState backHintSource;

    /**
     * Drops the tab's page view to free its memory; the history is kept and the view is made
     * again when the tab is shown.
     */
    public class ViewHolder {
        public void close() {
            if (view == null) {
                return;
            }
            pendingState = (TabState) getState();
            view.remove();
            view = null;
        }
    }

    public ContentTab(Browser.Mode mode, TabState state, GalleryContainer gallery) {
        this.id = state.id;
        this.mode = mode;
        this.gallery = gallery;
        this.pendingState = state;
        if (state.entries != null && state.currentIndex >= 0 && state.currentIndex < state.entries.size()) {
            TabState.TabEntry entry = state.entries.get(state.currentIndex);
            url = entry.url != null ? entry.url : "";
            title = entry.title != null ? entry.title : "";
            backHintSource = entry.source;
        }
    }

    public ContentTab(BrowserView view, GalleryContainer gallery) {
        this.id = BrowserFragment.nextTabId();
        this.gallery = gallery;
        this.mode = view != null ? view.getMode() : Browser.Mode.Default;
        this.view = view;
        if (view != null) {
            view.setHost(this);
        }
    }

    public void setCallbacks(BrowserListener callbacks) {
        this.callbacks = callbacks;
        // A tab kept from an earlier browser, or read back from the session, gets its page from
        // this browser's host.
        HostProvider provider = callbacks != null && UrlUtils.isOperauiUrl(url)
                ? callbacks.getProviderForUri(Uri.parse(url)) : null;
        page = provider != null ? provider.createTab(Uri.parse(url), url, true) : null;
        if (page != null) {
            ((PageBase) page).setListener(this);
            callbacks.attachPage(page);
            if (visible) {
                ((PageBase) page).onActivate();
            }
        }
    }

    public void setInitialIndex(int index) {
        initialIndex = index;
    }

    /** Why the tab was opened: the reason of its first page (a captive portal's login, a link...). */
    public Browser.NavigationReason openReason;

    /**
     * Starts loading the tab's first page; a tab made without a URL stays empty.
     */
    public void startLoad(String url, String referrer, Browser.NavigationReason reason, TransitionData data) {
        openReason = reason;
        if (url != null) {
            load(url, referrer, reason, data);
        }
    }

    /**
     * 1 while the tab holds a live page view, 0 once it has been dropped.
     */
    public int getViewStateFlag() {
        return view != null ? 1 : 0;
    }

    /**
     * How readily the tab gives up its view when memory is short: background tabs before the
     * active one.
     */
    public int getPreferredLoadMode() {
        return isActive() ? 0 : 1;
    }

    public void removeActiveTab() {
        AppServices.getSortingProvider().closeTab(this, false);
    }

    public void postTitleChanged(String title) {
        EventBus.post(new TabTitleChangedEvent(this, title));
    }

    /**
     * Makes the page view of a tab that has none: a restored tab, or one whose view was dropped.
     */
    public final BrowserView ensureView() {
        if (view == null && callbacks != null) {
            view = callbacks.createViewForMode(callbacks.getDefaultMode(), mode);
            if (view != null) {
                view.setHost(this);
            }
            if (view != null && pendingState != null) {
                List<NavigationHistoryEntry> entries = new ArrayList<>();
                for (TabState.TabEntry entry : pendingState.entries) {
                    entries.add(new SavedEntry(entry));
                }
                view.restoreHistory(new NavigationHistoryImpl(entries, pendingState.currentIndex),
                        pendingState.currentIndex);
                pendingState = null;
            }
            if (view != null) {
                for (Browser.ReadyListener listener : readyListeners) {
                    listener.onReady();
                }
                readyListeners.clear();
            }
        }
        return view;
    }

    @Override
    public void addListener(Browser.ResultCallback listener) {
        resultListeners.add(listener);
    }

    @Override
    public void attachView(LoadingView newView) {
        loadingView = newView;
    }

    @Override
    public void clearHistory2() {
        pendingState = null;
        removeOtherViews();
        if (view != null) {
            view.clearHistory();
        }
    }

    @Override
    public void destroy() {
        remove();
    }

    /** The tab was closed; the first-commit callers that read it as the selected tab call isActive. */
    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public boolean isCrashed() {
        return false;
    }

    @Override
    public int getSecurityLevel() {
        return securityLevel.ordinal();
    }

    @Override
    public boolean isSuspended() {
        return view == null;
    }

    @Override
    public void load(String uri, String referrer, Browser.NavigationReason reason, TransitionData requestHeaders) {
        this.referrer = referrer;
        this.navigationReason = reason;
        this.loadInfo = requestHeaders;
        this.originalUrl = uri;
        boolean pageChanged = showHostPage(uri);
        BrowserView browserView = ensureView();
        if (browserView != null && callbacks != null) {
            // The data-savings mode and the engines' routing choose the page's view type; a news
            // article's transcoded page shows in the reader view (its script's tap to the full
            // article leaves it); a page saved on the OBML path opens in the OBML view.
            Browser.ViewType type = UrlUtils.isOperauiUrl(uri) ? Browser.ViewType.OBML
                    : reason == Browser.NavigationReason.NewsInternal ? Browser.ViewType.Reader
                    : reason == Browser.NavigationReason.SavedPage
                            && AppServices.getOfflineStore().findByUrl(uri) instanceof NativeSavedPageItem
                            ? Browser.ViewType.OBML
                    : callbacks.resolveModeForLink(uri, referrer, reason);
            if (type != null && type != browserView.getType()) {
                BrowserView previous = browserView;
                browserView = switchView(type);
                if (browserView != previous) {
                    setUrl(uri);
                }
            }
        }
        if (browserView != null) {
            browserView.loadUrl(uri, referrer, reason);
        } else {
            setUrl(uri);
        }
        if (pageChanged && visible && callbacks != null) {
            callbacks.onTabAdded(this);
        }
    }

    /**
     * A page of the browser's own host (the start page) is made by that host and shown over the
     * view, which still keeps the URL in the tab's history; another URL takes it down. True when
     * the page shown changed.
     */
    private boolean showHostPage(String uri) {
        HostProvider provider = callbacks != null && UrlUtils.isOperauiUrl(uri)
                ? callbacks.getProviderForUri(Uri.parse(uri)) : null;
        if (provider != null) {
            dismissPage();
            page = provider.createTab(Uri.parse(uri), uri, true);
            ((PageBase) page).setListener(this);
            callbacks.attachPage(page);
            if (visible) {
                ((PageBase) page).onActivate();
            }
            return true;
        } else if (page != null) {
            if (visible) {
                ((PageBase) page).onDeactivate();
            }
            ((PageBase) page).dismiss();
            page = null;
            return true;
        }
        return false;
    }

    /**
     * A view of the same engine changes its type; a type of the other engine gets a new view, and
     * the one it replaces is kept for going back.
     */
    public final BrowserView switchView(Browser.ViewType type) {
        if (type.engine == view.getType().engine) {
            view.setType(type);
            return view;
        }
        BrowserView next = callbacks.createViewForMode(type, mode);
        if (next == null) {
            return view;
        }
        for (BrowserView forward : forwardViews) {
            forward.remove();
        }
        forwardViews.clear();
        backViews.push(view);
        showView(next);
        return next;
    }

    public final void showView(BrowserView next) {
        view.setVisible(false);
        view = next;
        view.setHost(this);
        view.setVisible(visible);
        if (visible) {
            callbacks.onTabAdded(this);
        }
    }

    /** The address and title of the entry the view shows, as the view reported them when it loaded it. */
    public final void showCurrentEntry() {
        AdSlotController history = view.getNavigationHistory(false);
        if (history != null && history.getSlotCount() >= 0 && history.getSlotCount() < history.getLoadedCount()) {
            NavigationHistoryEntry entry = history.getSlot(history.getSlotCount());
            setUrl(entry.getUrl());
            setTitle(entry.getTitle());
            if (showHostPage(url) && visible) {
                callbacks.onTabAdded(this);
            }
        }
    }

    @Override
    public void restore() {
        ensureView();
    }

    @Override
    public void onResume2() {
        onResume();
    }

    @Override
    public void onPause2() {
        onPause();
    }

    @Override
    public void openSearch(String queryUri, boolean isLongPressed, PageOrigin origin) {
        Browser.NavigationReason reason = origin == PageOrigin.SEARCH_SUGGESTION
                ? Browser.NavigationReason.SearchSuggestion
                : origin == PageOrigin.ERROR_PAGE ? Browser.NavigationReason.ErrorPage
                : Browser.NavigationReason.SearchQuery;
        load(queryUri, null, reason, null);
    }

    @Override
    public void setVisible(boolean visible) {
        if (page != null && visible != this.visible) {
            if (visible) {
                ((PageBase) page).onActivate();
            } else {
                ((PageBase) page).onDeactivate();
            }
        }
        this.visible = visible;
        if (visible) {
            lastActiveTime = System.currentTimeMillis();
            if (ensureView() != null) {
                view.setVisible(true);
            }
        } else if (view != null) {
            view.setVisible(false);
        }
    }

    @Override
    public void setZoom(int zoom) {
        extras.put(KEY_ZOOM, zoom);
    }

    @Override
    public void setDesktopMode(boolean enabled) {
        extras.put(KEY_DESKTOP_MODE, enabled);
    }

    @Override
    public void setUserAgent(String userAgent) {
        extras.put(KEY_USER_AGENT, userAgent);
    }

    @Override
    public void setProgress2(int progress) {
        setProgress(progress);
    }

    @Override
    public void stop() {
        stopLoading();
    }

    /** Switches the page into the reader view or out of it: the reader mode badge's click. */
    @Override
    public void hide2() {
        if (isPinned()) {
            openFullArticle();
        } else {
            enterReaderMode();
        }
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * The tab's history as the session file stores it: the view's history when it has a view, or
     * the history it was restored with.
     */
    @Override
    public BrowserTab.TabState getState() {
        if (view == null) {
            return pendingState;
        }
        AdSlotController history = view.getNavigationHistory(true);
        if (history == null) {
            return null;
        }
        TabState state = new TabState();
        state.id = id;
        state.name = title;
        state.entries = new ArrayList<>();
        state.currentIndex = history.getSlotCount();
        Browser.Engine engine = getType() != null ? getType().engine : null;
        for (int i = 0; i < history.getLoadedCount(); i++) {
            NavigationHistoryEntry entry = history.getSlot(i);
            PerModeData perModeData = new PerModeData();
            byte[] data = entry.getStateData();
            if (data != null && engine != null) {
                perModeData.put(engine, data);
            }
            state.entries.add(new TabState.TabEntry(entry.getUrl(), entry.getTitle(), perModeData));
        }
        return state;
    }

    @Override
    public String getDisplayName() {
        return title != null && !title.isEmpty() ? title : url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getOriginalUrl() {
        return originalUrl != null ? originalUrl : url;
    }

    @Override
    public BrowserView.SecurityLevel getTabGroup() {
        return securityLevel;
    }

    @Override
    public TransitionData getLoadInfo() {
        return loadInfo;
    }

    /** A news article's load: its reader page (the base) and the article's own address. */
    @Override
    public boolean hasArticle() {
        return loadInfo != null;
    }

    @Override
    public String getArticleBaseUrl() {
        return loadInfo != null ? loadInfo.transcodedUrl : null;
    }

    @Override
    public String getArticleUrl() {
        return loadInfo != null ? loadInfo.sourceUrl : null;
    }

    /** The page is shown in the reader view. */
    @Override
    public boolean isPinned() {
        return view != null && view.getType() == Browser.ViewType.Reader;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getEncodingName() {
        return getCharset();
    }

    @Override
    public String getReferrer() {
        return referrer;
    }

    @Override
    public int getScrollPosition() {
        return adsBlocked;
    }

    @Override
    public String getCharset() {
        Object charset = extras.get(KEY_CHARSET);
        return charset instanceof String ? (String) charset : null;
    }

    @Override
    public String getFaviconUrl() {
        String host = getHostName();
        return host != null ? "http://" + host + "/favicon.ico" : null;
    }

    @Override
    public AdSlotController getNavigationHistory() {
        if (view != null) {
            return view.getNavigationHistory(false);
        }
        if (pendingState == null) {
            return null;
        }
        List<NavigationHistoryEntry> entries = new ArrayList<>();
        for (TabState.TabEntry entry : pendingState.entries) {
            entries.add(new SavedEntry(entry));
        }
        return new NavigationHistoryImpl(entries, pendingState.currentIndex);
    }

    @Override
    public NewsEvent getNewsEvent() {
        return page;
    }

    @Override
    public boolean hasMediaLinks() {
        return view != null && view.canDownloadMedia();
    }

    @Override
    public void openMediaLinks() {
        view.downloadMedia();
    }

    @Override
    public boolean isInternalPage() {
        return UrlBase.isInternalUrl(url);
    }

    @Override
    public BrowserView getContent() {
        return view;
    }

    @Override
    public boolean isNewsFeedArticle() {
        return page != null;
    }

    @Override
    public void setExtra(int key, Object value) {
        extras.put(key, value);
    }

    @Override
    public Object getExtra(int key) {
        return extras.get(key);
    }

    @Override
    public Browser.ViewType getRequestedEntry() {
        return getType();
    }

    @Override
    public long getCreatedTime() {
        return createdTime;
    }

    @Override
    public String getHostName() {
        return url != null ? Uri.parse(url).getHost() : null;
    }

    @Override
    public boolean isNavigating() {
        return loading;
    }

    @Override
    public boolean isAudible() {
        return false;
    }

    /** The tab left the reader view: the badge then offers reader mode instead of a prompt after a load. */
    @Override
    public boolean isMuted() {
        return leftReader;
    }

    public boolean leftReader;

    @Override
    public CommentItem getMenuModel() {
        return null;
    }

    @Override
    public boolean isLoading2() {
        return isLoading();
    }

    @Override
    public boolean isScrolling() {
        return false;
    }

    /** The page is still loading: the navbar's stop button, reader mode waiting for the load, the synced icon. */
    @Override
    public boolean isInitialized() {
        return isLoading();
    }

    @Override
    public boolean isRestoring() {
        return view == null && pendingState != null;
    }

    @Override
    public AdSlotController getSearchSession() {
        return getNavigationHistory();
    }

    /** The tab shows a web page, one that reader mode can show. */
    @Override
    public boolean isDownloading() {
        return UrlUtils.isHttpUrl(url);
    }

    @Override
    public boolean isBookmarked() {
        return false;
    }

    @Override
    public int getIndex() {
        AdSlotController history = getNavigationHistory();
        return history != null ? history.getSlotCount() : -1;
    }

    @Override
    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public String getSearchQuery() {
        return null;
    }

    @Override
    public String getSessionName() {
        return String.valueOf(id);
    }

    @Override
    public int getTabIndex() {
        return AppServices.getSortingProvider().tabs.indexOf(this);
    }

    @Override
    public BrowserView getSession() {
        return view;
    }

    /** The page is shown itself, not in the reader view. */
    @Override
    public boolean isSecure2() {
        return !isPinned();
    }

    /** Reader mode is offered: its setting is not Off. */
    @Override
    public boolean isPrivate2() {
        return LeanplumManager.getSettingsManager().getReaderMode() != SettingsManager.ReaderMode.DISABLED;
    }

    @Override
    public boolean isBlocked(String url) {
        return false;
    }

    @Override
    public boolean isDisallowed(String uri) {
        return uri == null || uri.isEmpty();
    }

    @Override
    public boolean isFrozen() {
        return !visible && view == null;
    }

    /** The tab is its host's selected tab; the first-commit callers that read it as "closed" call isClosed. */
    @Override
    public boolean isActive() {
        return AppServices.getSortingProvider().activeTab == this;
    }

    @Override
    public boolean hasFlag(int flags) {
        return extras.get(flags) != null;
    }

    @Override
    public boolean isHidden() {
        return !visible;
    }

    @Override
    public Browser.ViewType navigate(String uri, String referrer, Browser.NavigationReason reason) {
        load(uri, referrer, reason, null);
        return getType();
    }

    @Override
    public void saveState() {
        if (view != null) {
            pendingState = (TabState) getState();
        }
    }

    @Override
    public void setMode(Browser.Mode mode) {
        // The host tells every tab the mode it moves to; a tab keeps its own mode (Private tabs
        // stay after the normal ones and are never stored), as BlankBrowserTab does.
    }

    @Override
    public void find(String text) {
        if (view != null) {
            view.find(text);
        }
    }

    @Override
    public void findNext() {
        if (view != null) {
            view.findNext();
        }
    }

    @Override
    public void findPrevious() {
        if (view != null) {
            view.findPrevious();
        }
    }

    @Override
    public void cancelFind() {
        if (view != null) {
            view.cancelFind();
        }
    }

    /**
     * Shows the current page again in a reader view.
     */
    @Override
    public void enterReaderMode() {
        if (callbacks == null || url == null || url.isEmpty()) {
            return;
        }
        BrowserView reader = callbacks.createViewForMode(Browser.ViewType.Reader, mode);
        if (reader == null) {
            return;
        }
        if (view != null) {
            view.remove();
        }
        view = reader;
        view.setHost(this);
        view.loadUrl(url, referrer, Browser.NavigationReason.Reload);
        view.setVisible(visible);
    }

    /**
     * Leaves the reader view: the current page is shown again in a view of the default type.
     */
    @Override
    public void openFullArticle() {
        if (callbacks == null || url == null || url.isEmpty()) {
            return;
        }
        BrowserView full = callbacks.createViewForMode(callbacks.getDefaultMode(), mode);
        if (full == null) {
            return;
        }
        leftReader = true;
        if (view != null) {
            view.remove();
        }
        view = full;
        view.setHost(this);
        view.loadUrl(url, referrer, Browser.NavigationReason.Reload);
        view.setVisible(visible);
    }

    @Override
    public void goBackOrForward(int steps) {
        if (ensureView() != null) {
            if (steps < 0 && !view.canGoBack() && !backViews.isEmpty()) {
                forwardViews.push(view);
                showView(backViews.pop());
                showCurrentEntry();
            } else if (steps > 0 && !view.canGoForward() && !forwardViews.isEmpty()) {
                backViews.push(view);
                showView(forwardViews.pop());
                showCurrentEntry();
            } else {
                view.goBackOrForward(steps);
                showCurrentEntry();
            }
        }
    }

    @Override
    public void onSettingChanged(String key) {
        if (view != null) {
            view.onSettingChanged(key);
        }
    }

    /** Ads blocked on the tab's pages since it was opened. */
    public int adsBlocked;

    @Override
    public void onAdsBlocked(int count) {
        adsBlocked += count;
    }

    public int preloadId;

    @Override
    public int getPreloadId() {
        return preloadId;
    }

    @Override
    public void setPreloadId(int preloadId) {
        this.preloadId = preloadId;
    }

    @Override
    public boolean canGoBack() {
        return view != null && (view.canGoBack() || !backViews.isEmpty());
    }

    @Override
    public boolean canGoForward() {
        return view != null && (view.canGoForward() || !forwardViews.isEmpty());
    }

    @Override
    public void stopLoading() {
        if (view != null) {
            view.stop();
        }
    }

    @Override
    public void goBack() {
        goBackOrForward(-1);
    }

    @Override
    public void goForward() {
        goBackOrForward(1);
    }

    @Override
    public void clearHistory() {
        clearHistory2();
    }

    @Override
    public void reload() {
        if (ensureView() != null) {
            view.reload();
        }
    }

    @Override
    public void loadUrl(String url, String title, Browser.NavigationReason reason) {
        load(url, null, reason, null);
    }

    @Override
    public boolean canRefresh() {
        return view != null;
    }

    @Override
    public void setPullSpinner(PullSpinner spinner) {
        pullSpinner = spinner;
        if (view != null) {
            view.setPullSpinner(spinner);
        }
    }

    @Override
    public boolean isPrivate() {
        return mode == Browser.Mode.Private;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        EventBus.post(new TabProgressChangedEvent(this, progress, 100));
        boolean nowLoading = progress > 0 && progress < 100;
        if (nowLoading != loading) {
            loading = nowLoading;
            EventBus.post(new TabLoadingStateChangedEvent(this, nowLoading));
        }
    }

    @Override
    public void setUrl(String url) {
        this.url = url != null ? url : "";
        EventBus.post(new TabVisibleUrlChanged(this, this.url));
    }

    @Override
    public void setTitle(String title) {
        this.title = title != null ? title : "";
        postTitleChanged(this.title);
    }

    @Override
    public BrowserTab createTab(Browser.Mode type, TabOptions options) {
        return AppServices.getSortingProvider().createTab(type, this, false, null,
                Browser.NavigationReason.Link, null);
    }

    @Override
    public boolean isSecure() {
        return url != null && url.startsWith("https:");
    }

    /** The page is loading. */
    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void remove() {
        closed = true;
        dismissPage();
        removeOtherViews();
        if (view != null) {
            view.remove();
            view = null;
        }
    }

    /** Removes the pages that Back and Forward would return to. */
    private void removeOtherViews() {
        for (BrowserView other : backViews) {
            other.remove();
        }
        for (BrowserView other : forwardViews) {
            other.remove();
        }
        backViews.clear();
        forwardViews.clear();
    }

    private void dismissPage() {
        if (page != null) {
            if (visible) {
                ((PageBase) page).onDeactivate();
            }
            ((PageBase) page).dismiss();
            page = null;
        }
    }

    @Override
    public void hide() {
        setVisible(false);
    }

    @Override
    public void show() {
        setVisible(true);
    }

    @Override
    public void addReadyListener(Browser.ReadyListener listener) {
        if (view != null) {
            listener.onReady();
        } else {
            readyListeners.add(listener);
        }
    }

    @Override
    public Browser.ViewType getType() {
        if (view != null) {
            return view.getType();
        }
        return callbacks != null ? callbacks.getDefaultMode() : null;
    }

    @Override
    public Browser.Mode getMode() {
        return mode;
    }

    @Override
    public void onPause() {
        if (view != null) {
            view.onPause();
        }
    }

    @Override
    public void onResume() {
        if (view != null) {
            view.onResume();
        }
    }

    @Override
    public void onPriority(PriorityDispatcher.Priority priority, boolean wakeScreen, boolean fullWakefulnessRequired) {
    }

    @Override
    public boolean isInteractive() {
        return visible;
    }

    @Override
    public boolean requiresConfirmation() {
        return !visible;
    }

    @Override
    public BrowserTab getTab() {
        return this;
    }

    public BrowserView.SecurityLevel securityLevel = BrowserView.SecurityLevel.UNSECURE;

    @Override
    public void setProgress(int progress, int max) {
        setProgress(max > 0 ? (int) (100L * progress / max) : 0);
    }

    @Override
    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            EventBus.post(new TabLoadingStateChangedEvent(this, loading));
        }
    }

    @Override
    public void setSecurityLevel(BrowserView.SecurityLevel level) {
        if (securityLevel != level) {
            securityLevel = level;
            EventBus.post(new TabSecurityLevelChangedEvent(this, level));
        }
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (callbacks != null) {
            callbacks.setFullscreen(fullscreen);
        }
    }

    @Override
    public void setScrollPosition(float percent) {
        extras.put(KEY_SCROLL_PERCENT, percent);
        // An article with a back hint shows it once, when it is read as far as its source asks.
        if (backHintSource != null && percent >= backHintSource.matchRatio * 100) {
            EventBus.post(new ShowBackHintEvent(this, backHintSource.tabId));
            backHintSource = null;
        }
    }

    @Override
    public void showDialog(DialogCancelCallback dialog) {
        if (callbacks != null) {
            callbacks.showDialog(this, dialog, !visible);
        }
    }

    @Override
    public void showSheet(SlideInPopup.SheetHolder sheet) {
        if (callbacks != null) {
            callbacks.onTabUiEvent(this, sheet, !visible);
        }
    }

    @Override
    public void showFileChooser(String[] acceptTypes, boolean capture, FileChooserUtils.Callback callback) {
        if (callbacks != null) {
            callbacks.chooseFile(acceptTypes, capture, callback);
        } else {
            callback.onResult(false, null);
        }
    }

    /**
     * The text selection menu at the request's point.
     */
    @Override
    public void showContextMenu(ContextMenuRequest request) {
        if (callbacks == null) {
            return;
        }
        BrowserContextMenuInfo info = request.view.getContextMenuInfo(request.x, request.y, request.view.scale);
        if (info == null) {
            // No link, image or field there: the menu is for the page text at the point.
            info = request.view.new OBMLBrowserContextMenuInfo(false, false, false, false, null, null, null, null,
                    request.x, request.y);
        }
        callbacks.onShowContextMenu(this, new ContextMenuParams(request.view, info));
    }

    @Override
    public boolean onContextMenu(BrowserContextMenuInfo info) {
        if (callbacks == null) {
            return false;
        }
        if (!(view instanceof OBMLView)) {
            return callbacks.onCreateContextMenu(this, info);
        }
        callbacks.onShowContextMenu(this, new ContextMenuParams((OBMLView) view, info));
        return true;
    }

    public ContextMenuDialog createContextMenu(ContextMenuDialog.Listener listener, ContextMenuParams params) {
        return new ContextMenuDialogView(listener, params);
    }

    /**
     * A menu over a document that is no longer shown goes away with it.
     */
    @Override
    public void onDocumentHidden() {
        if (callbacks != null) {
            callbacks.dismissContextMenu();
        }
    }

    /**
     * Asks through the browser's dialog queue whether the page's origin may use the permission.
     */
    @Override
    public void requestPermission(PermissionPrompt.PermissionType type, String origin,
            PermissionPrompt.PermissionCallback callback, String[] resources) {
        int titleResId;
        int messageResId;
        switch (type) {
            case GeolocationPermission:
                titleResId = R.string.permission_prompt_location_title;
                messageResId = R.string.permission_prompt_location_message;
                break;
            case UserMediaPermission:
                titleResId = R.string.permission_prompt_media_title;
                messageResId = R.string.permission_prompt_media_message;
                break;
            default:
                titleResId = R.string.permission_prompt_storage_title;
                messageResId = R.string.permission_prompt_storage_message;
                break;
        }
        showDialog(new PermissionPrompt(titleResId, messageResId, origin, null, null, callback));
    }

    /**
     * A page dialog goes through the browser's dialog queue; without a browser the page gets a
     * cancel.
     */
    public final boolean showPageDialog(JsDialogPrompt dialog) {
        if (callbacks == null) {
            dialog.cancel();
            return true;
        }
        callbacks.showDialog(this, dialog, !visible);
        return true;
    }

    @Override
    public boolean showAlert(BrowserView.DialogCallback callback, String origin, String message) {
        return showPageDialog(new HideNegativeButtonDialog(callback, origin, message));
    }

    @Override
    public boolean showConfirm(BrowserView.DialogCallback callback, String origin, String message) {
        return showPageDialog(new JsDialogPrompt(callback, origin, message, null));
    }

    @Override
    public boolean showPrompt(BrowserView.DialogCallback callback, String origin, String message, String defaultValue) {
        return showPageDialog(new JsDialogPrompt(callback, origin, message, defaultValue != null ? defaultValue : ""));
    }

    @Override
    public boolean showBeforeUnload(BrowserView.DialogCallback callback, String message, boolean reloadPending) {
        return showPageDialog(new ReloadDialogPrompt(callback, getHostName(), message, reloadPending));
    }

    @Override
    public void onDocumentChanged(int id, String url, String referrer, String searchReferrer, String title,
            boolean restored) {
        this.referrer = referrer;
        setUrl(url);
        setTitle(title);
        EventBus.post(new TabNavigationHistoryChangedEvent(this));
        EventBus.post(new TabNavigatedEvent(this, navigationReason, id, restored, url));
        // The OBML view's committed document is the visit (a WebView reports its own).
        if (UrlUtils.shouldRecordVisit(url)) {
            AppServices.getVisitTracker().onVisited(this, url);
        }
    }

    @Override
    public void onHistoryChanged(int index, String url, String originalUrl, String referrer, String title,
            boolean internal, String resolvedUrl) {
        this.originalUrl = originalUrl;
        this.referrer = referrer;
        setUrl(url);
        setTitle(title);
        EventBus.post(new TabNavigatedEvent(this, navigationReason, index, false, url));
    }

    /** The reason of the last load, told with each page the tab goes to. */
    public Browser.NavigationReason navigationReason;

    @Override
    public void onNavigation(String url, int browserMode) {
        originalUrl = url;
    }

    /**
     * Links the browser does not load itself (app and mail links, other protocols) are handed
     * on and kept out of the view.
     */
    @Override
    public boolean openUrl(String url, String referrer, boolean newNavigation, boolean userGesture,
            boolean force, boolean fromPage) {
        if (url == null || ProtocolsHandler.handleUrl(url, referrer, this)) {
            return url != null;
        }
        // A link the page opens on the user's tap is an interstitial's opportunity between the
        // page and the link. Only full-screen SDK ads show themselves: no ad here draws an
        // interstitial of its own (none is InterstitialCapable), so another is given back.
        if (userGesture && fromPage) {
            AppServices.getNavigationStore().showInterstitial(referrer, url, (ad, callback) -> {
                ad.destroy();
                return false;
            });
        }
        return false;
    }

    @Override
    public void openTab(BrowserView popup, boolean background) {
        ContentTab tab = new ContentTab(popup, gallery);
        tab.setCallbacks(callbacks);
        AppServices.getSortingProvider().attachTab(this, tab, !background);
    }

    @Override
    public void close() {
        AppServices.getSortingProvider().closeTab(this, false);
    }

    @Override
    public boolean isRestricted() {
        return false;
    }

    @Override
    public boolean isForeground() {
        return visible;
    }

    @Override
    public void beforeUrlUpdate() {
    }

    @Override
    public void afterUrlUpdate() {
    }

    /** Keys of the per-tab settings kept with the tab's extras. */
    public static final int KEY_ZOOM = 1;
    public static final int KEY_DESKTOP_MODE = 2;
    public static final int KEY_USER_AGENT = 3;
    public static final int KEY_CHARSET = 4;
    public static final int KEY_SCROLL_PERCENT = 5;

    /**
     * A history entry of a saved tab, as the page view restores it.
     */
    public static class SavedEntry implements NavigationHistoryEntry {
        public final TabState.TabEntry entry;

        public SavedEntry(TabState.TabEntry entry) {
            this.entry = entry;
        }

        @Override
        public int getId() {
            return 0;
        }

        @Override
        public String getUrl() {
            return entry.url;
        }

        @Override
        public String getTitle() {
            return entry.title;
        }

        @Override
        public boolean isPersistent() {
            return true;
        }

        @Override
        public byte[] getScrollState() {
            return null;
        }

        @Override
        public byte[] getStateData() {
            if (entry.perModeData == null) {
                return null;
            }
            for (byte[] data : entry.perModeData.values()) {
                if (data != null) {
                    return data;
                }
            }
            return null;
        }
    }

    /**
     * A stored page state for each engine that showed the entry.
     */
    public static class PerModeData extends EnumMap<Browser.Engine, byte[]> {
        public PerModeData() {
            super(Browser.Engine.class);
        }
    }

    public interface EntryMapper {
        NavigationHistoryEntry mapEntry(NavigationHistoryEntry entry);
    }

    public interface PermissionCallback {
        default void cancel() {
        }

        default void disallow() {
        }
    }

    /**
     * A tab's saved history: its entries and the current one, as the session file holds it.
     */
    public static class TabState implements BrowserTab.TabState {
        public static final int VERSION = 17;

        public int id;
        public String name;
        public int currentIndex;
        public List<TabEntry> entries;

        /**
         * From version 9 each engine's page state is stored in the slot of the engine's ordinal;
         * a slot past the known engines has none.
         */
        public static Browser.Engine engineFor(int slot, int version) {
            Browser.Engine[] engines = Browser.Engine.values();
            return slot >= 0 && slot < engines.length ? engines[slot] : null;
        }

        /**
         * Writes one tab record of the newest version, in the layout that
         * BrowserTabHost.SavedSession.readFrom reads.
         */
        public void writeTo(DataOutputStream out) throws IOException {
            out.writeInt(VERSION);
            out.writeInt(id);
            out.writeUTF(name != null ? name : "");
            out.writeInt(currentIndex);
            out.writeInt(entries.size());
            Browser.Engine[] engines = Browser.Engine.values();
            for (TabEntry entry : entries) {
                out.writeUTF(entry.url != null ? entry.url : "");
                out.writeUTF(entry.title != null ? entry.title : "");
                out.writeShort(engines.length);
                for (int n = 0; n < engines.length; n++) {
                    byte[] save = entry.perModeData != null
                            ? entry.perModeData.get(engineFor(n, VERSION)) : null;
                    if (save == null) {
                        out.writeInt(0);
                    } else {
                        out.writeInt(save.length);
                        out.write(save);
                    }
                }
                PrefillLink prefill = entry.prefill;
                out.writeBoolean(prefill != null);
                if (prefill != null) {
                    out.writeInt(0);
                    out.writeUTF(prefill.url != null ? prefill.url : "");
                    out.writeUTF(prefill.frameUrl != null ? prefill.frameUrl : "");
                    out.writeUTF(prefill.text != null ? prefill.text : "");
                }
                SessionTabData session = entry.sessionData;
                out.writeUTF(session != null ? session.id : "");
                out.writeUTF(session != null ? session.articleUrl : "");
                out.writeUTF(session != null ? session.url : "");
                out.writeUTF(session != null && session.externalId != null ? session.externalId : "");
                out.writeUTF(session != null && session.campaignId != null ? session.campaignId : "");
                out.writeUTF(session != null && session.openType != null ? session.openType.value : "");
            }
        }

        /**
         * One history entry of a saved tab.
         */
        public static class TabEntry {
            public String url;
            public final String title;
            public final PerModeData perModeData;
            public final PrefillLink prefill;
            public final SessionTabData sessionData;
            public final TransitionData transitionData;
            /** Where a news push's article came from, with the back hint it shows; null for others. */
            public unnamed.TabState source;

            public TabEntry(String url, String title, PerModeData perModeData) {
                this(url, title, perModeData, null, null, null);
            }

            public TabEntry(String url, String title, PerModeData perModeData, PrefillLink prefill,
                    SessionTabData sessionData, TransitionData transitionData) {
                this.url = url;
                this.title = title;
                this.perModeData = perModeData;
                this.prefill = prefill;
                this.sessionData = sessionData;
                this.transitionData = transitionData;
            }
        }
    }
}
