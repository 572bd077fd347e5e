/*
 * Hosts the browser's page area. It turns tab-host events, event-bus operations and tab callbacks
 * into changes of which backend is on screen. Each active tab is captured as a TabState, a
 * snapshot of backend mode, module, toolbar controller and page view. switchState moves from the
 * current snapshot to the new one, either at once or through a PendingTransition that waits for
 * the new side to report ready, or for a timeout, before committing. The same fragment also picks
 * view types for URLs, launches file choosers and context menus, tracks fullscreen and forwards
 * lifecycle and memory-pressure calls to every tab and module.
 */
package com.opera.android.browser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.opera.android.Dimmer;
import com.opera.android.OperaMainActivity;
import com.opera.android.ReaderModeLoadingViewContent;
import com.opera.android.RemoveDialogRequestOperation;
import com.opera.android.RequestDialogOperation;
import com.opera.android.TabBar;
import com.opera.android.bar.TopToolbarContainer;
import com.opera.android.bream.DynamicContentManager;
import com.opera.android.browser.cookies_sync.CookiesSyncManager;
import com.opera.android.browser.obml.MiniGLView;
import com.opera.android.browser.obml.OBMLView;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.custom_views.PullSpinner;
import com.opera.android.search.SearchEngineManager;
import com.opera.android.search.SearchOperation;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;
import com.opera.android.snackbar.SnackbarLayout;
import com.opera.android.tabui.GLUIVisibilityChangeEvent;
import com.opera.android.turbo.TurboProxy;
import com.opera.mini.nativc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.SnackbarQueue;
import unnamed.ModeEvent;
import unnamed.TabSessionListener;
import unnamed.ContextMenuDialogView;
import unnamed.DeviceUtils;
import unnamed.AppServices;
import unnamed.DataSourceImpl;
import unnamed.HistoryManager;
import unnamed.PackageUtils;
import unnamed.ContextMenuSpec;
import unnamed.BrowserTabHost;
import unnamed.ContextMenuParams;
import unnamed.ContextMenuPresenter;
import unnamed.NewsEvent;
import unnamed.HostProvider;
import unnamed.ContextMenuDialog;
import unnamed.MainThreadUtils;
import unnamed.TabMetadata;
import unnamed.FlagContainer;
import unnamed.ContextMenuItems;
import unnamed.BrowserUtils;
import unnamed.BrowserDimmerListener;
import unnamed.UrlUtils;
import unnamed.FileSelectionListener;
import unnamed.AppViewUtils;
import unnamed.Timed;
import unnamed.BrowserState;
import unnamed.PostRunnable;
import unnamed.FileBrowserFragment;
import unnamed.ActivityBase;
import unnamed.BrowserFactory;
import unnamed.FileChooserRequest;
import unnamed.FileChooserUtils;
import unnamed.DialogCancelCallback;
import unnamed.BitmapHandle;
import unnamed.LeanplumManager;
import unnamed.BrowserListener;
import unnamed.SessionStore;
import unnamed.BrowserView;
import unnamed.OperaPageView;
import unnamed.FacebookTag;
import unnamed.GoogleTagProvider;
import unnamed.DialogQueue;
import unnamed.PriorityDispatcher;
import unnamed.EventBus;
import unnamed.BrowserTab;
import unnamed.SheetFlowController;
import unnamed.BitmapUtil;
import unnamed.FileCopier;
import unnamed.PrefCategory;
import unnamed.SlideInPopup;
import unnamed.ExternalIntentLauncher;
import unnamed.GalleryContainer;
import unnamed.Headers;
import unnamed.OnResultCallback;
import unnamed.IntentLauncher;
import unnamed.ContentTab;

/**
 * Receives memory-pressure callbacks through PriorityListener and per-tab callbacks through
 * BrowserListener. The tab host and the event bus reach it through the inner listener classes
 * registered in onCreate.
 */
public class BrowserFragment extends Fragment implements PriorityDispatcher.PriorityListener, BrowserListener
{
    public interface FullscreenCallback {}


    /**
     * A deferred switch between backends. The new TabState is committed only when finish runs, and
     * finish is reached either from a ready or pre-draw listener or from the timeout posted here.
     * switchState keeps at most one of these in pendingTransition.
     */
    public abstract class PendingTransition
    {
        public boolean done;
        public TabState state;
        public Runnable timeoutTask;

        public PendingTransition(int timeoutMillis, TabState state) {
            this.state = state;
            this.timeoutTask = new Runnable() {
                @Override
                public void run() {
                    PendingTransition.this.finish();
                }
            };
            // The timeout lets the switch complete even if the new view never reports ready. Each
            // subclass removes this runnable in onCompleted, so a switch that finished early does
            // not fire again later.
            MainThreadUtils.postDelayed(this.timeoutTask, timeoutMillis);
        }

        public abstract void onFinished();

        public abstract void onCompleted(boolean interrupted);

        /**
         * Every subclass in switchState sets done inside onCompleted. That makes a second finish,
         * from the timeout racing a ready callback, return here. When the switch is interrupted,
         * switchState calls onCompleted(true) directly and onFinished never runs.
         */
        public void finish() {
            if (this.done) {
                return;
            }
            onCompleted(false);

            onFinished();
        }
    }


    /**
     * Registered on the tab host in onCreate and removed in onDestroy. It relays insert, remove
     * and active-tab changes into this fragment through the static forwarders.
     */
    public class TabEventListener implements TabSessionListener {
        @Override
        public void onTabRemoved(BrowserTab tab) {
            BrowserFragment.removeTabFromSwitcher(BrowserFragment.this, tab);
        }

        @Override
        public void onTabInserted(BrowserTab tab, int index, boolean visible) {
            BrowserFragment.updateTabVisibility(BrowserFragment.this, tab, visible);
        }

        /**
         * Fullscreen, context menu, toolbar controller, soft keyboard and pull spinner are
         * detached from the outgoing tab first. Only then is the display mode switched to the
         * incoming tab's mode, so the modules never show the new mode with the old tab's UI still
         * attached.
         */
        @Override
        public void onActiveTabChanging(BrowserTab previous, BrowserTab replacement) {
            BrowserFragment.detachTab(BrowserFragment.this, previous);
            if (replacement != null)
              BrowserFragment.this.setDisplayMode(replacement.getMode());
        }

        @Override
        public void onActiveTabChanged(BrowserTab tab) {
            BrowserFragment.activateTabStatic(BrowserFragment.this, tab);
        }

        public TabEventListener() {}
    }


    public class BrowserEventHandler
    {
        /**
         * True only for a non-private tab whose isDisallowed(title) holds. onGotoOperation uses it
         * to decide whether an existing tab can take a titled navigation instead of opening a new
         * one.
         */
        public final boolean canLoadInTab(BrowserTab tab, String title) {
            return tab.getMode() != Browser.Mode.Private && tab.isDisallowed(title);
        }

        @Timed
        public void onClearHistory(ClearBrowserHistoryOperation op) {
            // Each open tab drops its own back and forward history first.
            for (BrowserTab tab : AppServices.getSortingProvider().tabs) {
                tab.clearHistory();
            }
            // The browsing history goes too, as history's own clear button empties it.
            HistoryManager store = ((DataSourceImpl) AppServices.getDataSource()).historyManager;
            // Entries are removed from the front one at a time, so each removal is announced
            // through notifyRemoved. A single save is scheduled after the list is empty.
            while (!store.entries.isEmpty()) {
                store.notifyRemoved(store.entries.remove(0));
            }
            store.scheduleSave();
        }

        @Timed
        public void onFindOperation(BrowserFindOperation op) {
            // Dispatches on the mode's ordinal: 1 starts a search for op.text, 2 and 3 step
            // forward and back through matches, and 4 cancels. Ordinal 0 and any higher ordinal do
            // nothing. Each case assumes a current tab exists.
            switch (op.mode.ordinal()) {
                case 1:
                    BrowserFragment.this.getCurrentTab().find(op.text);
                    break;
                case 2:
                    BrowserFragment.this.getCurrentTab().findNext();
                    break;
                case 3:
                    BrowserFragment.this.getCurrentTab().findPrevious();
                    break;
                case 4:
                    BrowserFragment.this.getCurrentTab().cancelFind();
                    break;
                default:
                    break;
            }
        }

        /**
         * Tries the handlers in a fixed order, and the first that applies returns. They are
         * protocol handlers, external schemes, reuse of an existing tab for a titled request, a
         * new tab when a reload is needed, and a plain load in the current tab. op.cancelable
         * receives true only when a new tab was created, and false on every other path.
         */
        @Timed
        public void onGotoOperation(BrowserGotoOperation op) {
            BrowserTab currentTab = BrowserFragment.this.getCurrentTab();

            String url = op.resolveUrl(currentTab);

            // URLs consumed by a protocol handler never reach a tab.
            if (ProtocolsHandler.handleUrl(url, null, currentTab)) {
                if (op.cancelable != null) {
                    op.cancelable.accept(Boolean.valueOf(false));
                }
                return;
            }

            // External schemes are passed on asynchronously. If the handler reports back a
            // replacement URL, the whole goto runs again with op.withUrl, so the new URL goes
            // through these same checks.
            if (ExternalIntentLauncher.isExternalScheme(url)) {
                OnResultCallback<String> cb = new OnResultCallback<String>() {

                    @Override
                    public void onResult(String newUrl) {
                        onGotoOperation(op.withUrl(newUrl));
                    }
                };
                ProtocolsHandler.handleUrlWithCallback(url, null, true, currentTab, cb);

                if (op.cancelable != null) {
                    op.cancelable.accept(Boolean.valueOf(false));
                }
                return;
            }

            BrowserTab tab = null;
            // With a title, the current tab is preferred when canLoadInTab accepts it. Otherwise
            // the first accepted tab in host order is used, and the search stops at the first
            // match.
            if (!TextUtils.isEmpty(op.title)) {

                if (currentTab != null && canLoadInTab(currentTab, op.title)) {
                    tab = currentTab;
                } else {

                    for (BrowserTab openTab : AppServices.getSortingProvider().tabs) {
                        if (canLoadInTab(openTab, op.title)) {
                            tab = openTab;

                            break;
                        }
                    }
                }
                if (tab != null) {
                    BrowserFragment.this.addTabToManager(tab);
                    // A reused tab only reloads for https Facebook URLs. For any other URL it is
                    // brought forward and shown as it is.
                    if (UrlUtils.isHttpsFacebookUrl(url)) {
                        tab.loadUrl(url, op.referrer, op.reason);
                    } else {

                        tab.show();
                    }
                    if (op.cancelable != null) {
                        op.cancelable.accept(Boolean.valueOf(false));
                    }
                    return;
                }
            }

            // The new tab's mode comes from op.resolveMode, and a focused request with no explicit
            // op.tab uses the current tab as the previous tab.
            if (op.isReloadNeeded(currentTab)) {
                ContentTab dst;
                Browser.Mode mode = op.resolveMode(currentTab);

                // The new tab's history is prebuilt, with one entry per header plus the target URL
                // last. Two headers, for example, give three entries.
                if(op.headers!=null){
                    List<ContentTab.TabState.TabEntry> entries = new ArrayList<>(op.headers.entries.size() + 1);
                    for (Headers.Header header : op.headers.entries) {
                        entries.add(new ContentTab.TabState.TabEntry(header.url, header.title, null));
                    }
                    ContentTab.TabState.TabEntry entry = new ContentTab.TabState.TabEntry(url, "", null, null, null, op.transitionData);
                    entry.source = op.tabState;
                    entries.add(entry);
                    ContentTab.TabState state = new ContentTab.TabState();
                    state.entries = entries;
                    // The index points at the last entry, so the target URL is what opens while
                    // the header pages sit behind it in back history. With three entries the index
                    // is 2.
                    state.currentIndex = entries.size() - 1;
                    state.id = BrowserFragment.nextTabId();
                    dst = new ContentTab(mode, state,
                            BrowserFragment.this.resourceLoader
                    );
                    if (op.reason == Browser.NavigationReason.External)
                        dst.openedExternally = true;
                    dst.setCallbacks(BrowserFragment.this);
                    // A tab built from headers bypasses the host's createTab. It is handed to the
                    // host through attachTab after its callbacks are set, so it reports to this
                    // fragment from the start.
                    BrowserFragment.this.onTabSwitched(
                            (op.tab == null && op.focus) ?
                                    BrowserFragment.this.getCurrentTab() :
                                    op.tab,
                            dst,
                            op.focus);
                }else
                {
                    dst = (ContentTab) BrowserFragment.this.createTabInManager(mode,
                            (op.tab == null && op.focus) ?
                                    BrowserFragment.this.getCurrentTab() :
                                    op.tab,
                            op.focus, url, op.reason, op.referrer);
                }
                // Stores the request's title on the new tab, or an empty string when there is
                // none.
                dst.lastRestoreUrl = op.title != null ? op.title : "";
                if (op.cancelable != null) {
                    op.cancelable.accept(Boolean.valueOf(true));
                }
                return;
            }
            // The default path is a plain load in the current tab. It assumes a current tab
            // exists.
            currentTab.load(url, op.referrer, op.reason, op.transitionData);
            if (op.cancelable != null) {
                op.cancelable.accept(Boolean.valueOf(false));
            }
        }

        @Timed
        public void onGlUiVisibilityChanged(GLUIVisibilityChangeEvent e) {
            // TabState.fromTab reads glUiVisible, so the flag is updated before onTabAdded
            // rebuilds the current tab's state and switches to or from GLUI mode.
            BrowserFragment.this.glUiVisible = e.visible;
            BrowserFragment.this.onTabAdded(BrowserFragment.this.getCurrentTab());
            if (e.visible)
                BrowserFragment.this.showBackgroundPlaceholder(false);
        }

        @Timed
        public void onNavigationToReaderMode(ReaderModeLoadingViewContent.SwitchToReaderModeEvent event) {
            BrowserFragment.this.getCurrentTab().enterReaderMode();
        }

        @Timed
        public void onNavigationOperation(BrowserNavigationOperation op) {
            int steps = op.steps;
            // Back navigation is sent as a negative offset. Two steps back become
            // goBackOrForward(-2), and two forward become +2.
            BrowserFragment.this.getCurrentTab().goBackOrForward((op.direction != BrowserNavigationOperation.NavigationDirection.FORWARD) ? -steps : steps);
        }

        @Timed
        public void onNewPayload(DynamicContentManager.NewPayloadEvent event) {
            int ordinal = event.content.ordinal();
            // The cached per-URL view types are dropped when payloads with content ordinal 11 or
            // 22 arrive. Later link resolution then recomputes from the new data.
            if (ordinal == 11 || ordinal == 22) {
                BrowserFragment.this.modeCache.evictAll();
            }
        }

        @Timed
        public void onSettingChanged(SettingChangedEvent event) {
            for (BrowserTab tab : AppServices.getSortingProvider().tabs) {
                tab.onSettingChanged(event.key);
            }

            // A compression_mode change also recomputes defaultMode, so new tabs use the new
            // setting. Tabs were already told about the key in the loop above.
            if (event.key.equals("compression_mode")) {
                BrowserFragment.refreshModeStatic(BrowserFragment.this);
            }
        }

        @Timed
        public void onObmlAdsBlocked(OBMLView.AdsBlockedEvent event) {
            event.tab.onAdsBlocked(event.count);
        }

        @Timed
        public void onWebviewAdsBlocked(WebviewBrowserView.AdsBlockedEvent event) {
            event.tab.onAdsBlocked(event.count);
        }

        @Timed
        public void onTurboAdsBlocked(TurboProxy.AdsBlockedEvent event) {
            // Turbo reports carry no tab, so the count goes to whichever tab is current, and it is
            // dropped when there is none.
            BrowserTab tab = BrowserFragment.this.getCurrentTab();
            if (tab != null)
                tab.onAdsBlocked(event.count);
        }

        @Timed
        public void onRemoveDialogRequest(RemoveDialogRequestOperation op) {
            BrowserFragment.this.cancelDialog(op.dialog);
        }

        @Timed
        public void onRequestDialog(RequestDialogOperation op) {
            BrowserFragment.this.showDialog(op.tab, op.dialog, false);
        }

        public BrowserEventHandler() {}
    }

    /**
     * Installed as the tab host's source in onCreate. It only ever returns a tab-bar fallback in
     * tablet layout, and null otherwise.
     */
    public class TabFilterCallback implements BrowserTabHost.TabSource {
        public final BrowserFragment fragment = BrowserFragment.this;

        public BrowserTab getFilteredTab(BrowserTab current) {
            return BrowserFragment.findTabInTabBar(BrowserFragment.this, current);
        }
        public TabFilterCallback() {}
    }

    /**
     * The backend currently presenting the active tab. None means there is no tab, which is the
     * initial state of currentState.
     */
    public enum BrowserMode {
        OBML, GLUI, Webview, OperaPage, None;

        /**
         * Only OBML and GLUI count. When a switch changes this answer, switchState asks showModule
         * and updateModule to also show or hide the shared GL surface.
         */
        public boolean usesOwnSurface() {
            return (this == OBML || this == GLUI);
        }

        /**
         * Checked in order: no tab gives None, a visible GL UI overrides everything else, a news
         * event gives OperaPage, and otherwise the tab's view type picks OBML or Webview.
         */
        public static BrowserMode fromTab(BrowserTab tab, boolean glUiVisible) {
            if (tab == null)
              return None;
            if (glUiVisible)
              return GLUI;
            if (tab.getNewsEvent() != null)
              return OperaPage;
            return (tab.getType() == Browser.ViewType.OBML) ? OBML : Webview;
        }
    }

    /**
     * A snapshot of what must be on screen for one tab. It is built fresh for every activation and
     * compared field by field in switchState, so it must not be changed after commit.
     */
    public class TabState {
        public final BrowserTab tab;
        public final BrowserMode mode;
        public final BrowserFactory module;
        public final FlagContainer handle;
        public final TabMetadata tabObserver;
        public final NewsEvent pageView;

        public TabState(BrowserTab tab) {
            this.tab = tab;
            this.mode = BrowserMode.fromTab(tab, BrowserFragment.this.glUiVisible);
            // OBML and Webview tabs take their module, toolbar controller and observer from the
            // tab session. OperaPage carries only the page view.
            switch (this.mode) {
                case OBML:
                case Webview:
                    this.module = tab.getSession().getModule();
                    this.handle = this.module.getState();
                    this.tabObserver = tab.getSession().getTabObserver();
                    this.pageView = null;
                    return;
                case OperaPage:
                    this.pageView = tab.getNewsEvent();
                    this.tabObserver = null;
                    this.module = null;
                    this.handle = null;
                    return;
                // GLUI has no module. The toolbar is driven by the fragment's default target
                // instead.
                case GLUI:
                    this.module = null;
                    this.handle = BrowserFragment.this.defaultToolbarTarget;
                    this.pageView = null;
                    this.tabObserver = null;
                    return;
            }
            // Reached for None, where every field stays null.
            this.module = null;
            this.handle = null;
            this.pageView = null;
            this.tabObserver = null;
        }
    }

    /**
     * Allocates persistent tab ids from preferences. Each call returns the stored value and writes
     * back the value plus one, so the ids keep increasing across restarts.
     */
    public static int nextTabId() {
        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.BROWSER_FRAGMENT);
        // With nothing stored, the first call returns -2147483647 and stores -2147483646.
        int id = prefs.getInt("next_tab_id", -2147483647);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("next_tab_id", id + 1);
        edit.apply();
        return id;
    }


    /**
     * Handles actions from the OBML text-selection menu. It works on the OBMLView and the
     * selection source carried in the params.
     */
    public class ContextMenuListener implements ContextMenuDialog.Listener
    {
        public ContextMenuListener() {}

        @Override
        public void onContextMenuAction(int id, ContextMenuParams params) {
            OBMLView view = params.getObmlView();
            String selectedText = params.source.getSelectedText();
            switch (id) {
                case R.id.context_menu_copy:
                    DeviceUtils.copyToClipboard(selectedText);
                    break;
                case R.id.context_menu_cut:
                    view.cutSelection();
                    break;
                case R.id.context_menu_go_to_address:
                    view.loadUrl(selectedText, null, Browser.NavigationReason.Link);
                    break;
                case R.id.context_menu_paste:
                    params.paste();
                    break;
                case R.id.context_menu_search:
                    // A search is only posted when text is actually selected.
                    if (selectedText == null) {
                        break;
                    }
                    EventBus.post(new SearchOperation(selectedText));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onContextMenuDismissed(ContextMenuDialog ctxMenu) {
            // Cleared only when it is the same dialog. If a newer menu has already replaced
            // pendingDialog, that reference is kept.
            if (BrowserFragment.this.pendingDialog == ctxMenu)
              BrowserFragment.this.pendingDialog = null;
        }
    }


    /**
     * Whether the background placeholder is shown. setBackgroundState compares against it before
     * changing anything, and its delayed hide checks it to skip hiding if the placeholder was
     * shown again meanwhile.
     */
    public boolean backgroundShown;


    /**
     * Non-null only while a deferred backend switch is in flight. Each transition's onFinished
     * resets it to null, and so does switchState when it interrupts one.
     */
    public PendingTransition pendingTransition;


    public FrameLayout browserContainer;


    public DialogQueue tabCoordinator;

    public ErrorPage errorPage;

    public BrowserTab previousTab;

    public PullSpinner pullSpinner;

    /**
     * The last viewport values from setViewport. They are kept so commitState can reapply them to
     * the bottom inset of whichever tab becomes current.
     */
    public int viewportX;

    public int viewportY;
    public boolean viewportFlag;
    public boolean glUiVisible;
    public TopToolbarContainer topToolbar;
    /**
     * Backend modules, in the order they were added. Engine lookups such as createViewForMode and
     * resolveModeWithFallback scan this list and the first match wins.
     */
    public final List<BrowserFactory> modules = new ArrayList<>();
    /**
     * The toolbar controller used when the GL UI is showing, through TabState's GLUI case.
     * setTopToolbar keeps its toolbar in sync.
     */
    public final FlagContainer defaultToolbarTarget = new BrowserState();
    public FullscreenCallback fullscreenCallback;
    public final GalleryContainer resourceLoader = AppServices.getSortingProvider().tabEventForwarder;
    public ContextMenuDialog pendingDialog;
    public IntentLauncher intentLauncher;
    public Browser.Mode displayMode = Browser.Mode.Default;
    public Browser.ViewType defaultMode;
    public boolean fullscreen;
    public boolean fullscreenPending;
    /**
     * Starts in None mode, so the first activation takes commitState's None path and schedules the
     * placeholder transition.
     */
    public TabState currentState = new TabState(null);
    public boolean hasRestoredTabs;
    /**
     * Keyed by URI host, or "default" for the fallback provider. Every provider is disposed and
     * the map cleared in onDestroy.
     */
    public final Map<String, HostProvider> hostProviders = new HashMap<>();
    public final BrowserEventHandler eventHandler = new BrowserEventHandler();
    public final BrowserProblemsManager problemsManager = new BrowserProblemsManager();
    public SnackbarQueue snackbarHolder;
    /**
     * URL to view type, up to 10 entries with least-recently-used eviction. cacheModeForUrl fills
     * it and resolveModeForLink consults it first.
     */
    public final LruCache<String, Browser.ViewType> modeCache = new LruCache<>(10);
    public TabEventListener tabListener = new TabEventListener();
    /**
     * Holds the display mode from before the first setSyncMode call. restoreDisplayMode puts it
     * back and clears it, so repeated sync calls do not overwrite the original.
     */
    public Browser.Mode savedDisplayMode = null;

    /**
     * These static helpers only forward to the matching instance methods. Inner and anonymous
     * classes call them instead of the methods directly.
     */
    public static int countTabsOfType(BrowserFragment fragment, Browser.Engine family) {
        return fragment.countTabs(family);
    }

    /**
     * Maps the compression setting by ordinal: 1 gives OBML, 2 WebviewTurbo and 3 WebviewDirect.
     * Ordinal 0 defers to the smart-compression default rule, and every other case falls back to
     * WebviewTurbo.
     */
    public static Browser.ViewType modeFromCompression(SettingsManager.CompressionMode mode) {
        int ordinal = mode.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                return Browser.ViewType.OBML;
            }
            if (ordinal == 2) {
                return Browser.ViewType.WebviewTurbo;
            }
            if (ordinal == 3) {
                return Browser.ViewType.WebviewDirect;
            }
        } else {
            // When the rule set's default is anything but AUTO, that mode is mapped through this
            // same method. An AUTO default falls through to WebviewTurbo.
            SettingsManager.CompressionMode defaultMode = ((SmartCompressionManager.RuleSet) AppServices.getSmartCompressionManager().rulesCache.getContentSafely()).defaultRule.mode;
            if (defaultMode != SettingsManager.CompressionMode.AUTO) {
                return modeFromCompression(defaultMode);
            }
        }
        return Browser.ViewType.WebviewTurbo;
    }

    public static ContentTab createTabForUrl(BrowserFragment fragment, Browser.Mode target, String url, Browser.NavigationReason reason) {
        return fragment.newPageTab(target, url, reason);
    }

    public static void refreshModeStatic(BrowserFragment fragment) {
        fragment.refreshMode();
    }

    public static void runUiTransition(BrowserFragment fragment, Browser.ReadyListener callback, BrowserMode mode) {
        fragment.addReadyListener(callback, mode);
    }

    public static void dismissPageStatic(BrowserFragment fragment, NewsEvent view) {
        fragment.dismissPage(view);
    }

    public static void savePreference(BrowserFragment fragment, String path, String key) {
        fragment.storePreference(path, key);
    }

    public static void setModuleVisibleStatic(BrowserFragment fragment, BrowserFactory module, BrowserMode mode) {
        fragment.setModuleVisible(module, mode);
    }

    public static void transitionModule(BrowserFragment fragment, BrowserFactory module, BrowserMode mode, boolean keepMoments) {
        fragment.updateModule(module, mode, keepMoments);
    }

    public static void activateTabStatic(BrowserFragment fragment, BrowserTab tab) {
        fragment.activateTab(tab);
    }

    public static void updateTabVisibility(BrowserFragment fragment, BrowserTab tab, boolean visible) {
        fragment.updateCurrentTab(tab, visible);
    }

    public static void setBackgroundPlaceholder(BrowserFragment fragment, boolean shown) {
        fragment.setBackgroundState(shown);
    }

    public static void startFileCaptureStatic(BrowserFragment fragment, String[] acceptTypes, boolean allowCapture, FileChooserUtils.Callback cb) {
        fragment.startFileCapture(acceptTypes, allowCapture, cb);
    }

    public static void removeTabFromSwitcher(BrowserFragment fragment, BrowserTab tab) {
        fragment.removeSwitcherEntry(tab);
    }

    /**
     * True for compression-mode ordinals 0 and 1 only.
     */
    public static boolean isCompactMode() {
        int ordinal = LeanplumManager.getSettingsManager().getCompressionMode().ordinal();
        return ordinal == 0 || ordinal == 1;
    }

    public static BrowserTab findTabInTabBar(BrowserFragment fragment, BrowserTab current) {
        return fragment.findTabInTabBarInstance(current);
    }

    /**
     * fullscreenPending records that the callback has been told to enter fullscreen. Only a later
     * setFullscreen(false) that sees it clears it and tells the callback to leave. A repeat call
     * while already fullscreen is ignored unless allowReentry is set.
     */
    public void enterFullscreen(boolean allowReentry) {
        if (this.fullscreen && !allowReentry) {
            return;
        }
        this.fullscreenPending = true;
        this.fullscreen = true;

        if (this.fullscreenCallback != null)
            ((OperaMainActivity.FullscreenListener) this.fullscreenCallback).onFullscreenChanged(true);
        EventBus.post(new FullscreenModeChangedEvent(this.fullscreen));
    }

    /**
     * Changing the value alone never notifies the callback about entering. Leaving reaches the
     * callback only when enterFullscreen had set fullscreenPending. The bus event is posted on
     * every real change.
     */
    @Override
    public void setFullscreen(boolean value) {
        if (value == this.fullscreen) {
            return;
        }
        this.fullscreen = value;
        if (!this.fullscreen && this.fullscreenPending) {
            this.fullscreenPending = false;
            if (this.fullscreenCallback != null)
                ((OperaMainActivity.FullscreenListener) this.fullscreenCallback).onFullscreenChanged(false);
        }
        EventBus.post(new FullscreenModeChangedEvent(value));
    }

    /**
     * Fullscreen is left even when there is no outgoing tab. The tab-specific clean-up, which
     * clears the observer, toolbar controller, keyboard and pull spinner, runs only for a real
     * tab.
     */
    public static void detachTab(BrowserFragment fragment, BrowserTab tab) {
        fragment.setFullscreen(false);
        if (tab == null)
          return;
        fragment.dismissContextMenu();
        ((BrowserState) tab.getSession().getModule().getState()).setTabObserver(null);
        fragment.topToolbar.setController((FlagContainer) null);
        AppViewUtils.hideSoftInputForActivity(fragment.getActivity());
        tab.setPullSpinner((PullSpinner) null);
    }

    @Override
    public Browser.Mode getDisplayMode() {
        return this.displayMode;
    }

    /**
     * Points the top toolbar at the state's controller. OBML and Webview controllers also get the
     * tab observer first. For OperaPage and None the controller is null, which detaches the
     * toolbar.
     */
    public final void applyState(TabState state) {
        FlagContainer handle = state.handle;
        if (handle != null) {
            TabMetadata tabObserver = state.tabObserver;
            ((BrowserState) handle).setTabObserver(tabObserver);
        }
        this.topToolbar.setController(handle);
    }

    /**
     * Makes the page view visible and calls onAttach on each lifecycle listener before hiding the
     * background placeholder.
     */
    public final void showPage(NewsEvent view) {
        OperaPageView page = (OperaPageView)view;
        page.getView().setVisibility(View.VISIBLE);
        for (OperaPageView.LifecycleListener listener : page.listeners) {
            listener.onAttach(page);
        }
        showBackgroundPlaceholder(false);
    }

    /**
     * Only an OBML or None target with a real tab gets the placeholder. It stays up until the tab
     * reports ready or until the timeout below, whichever comes first.
     */
    public final void scheduleTransition(BrowserTab tab, BrowserMode mode) {
        if (mode == BrowserMode.OperaPage || mode == BrowserMode.Webview || mode == BrowserMode.GLUI || tab == null)
            return;
        setBackgroundState(true);

        final Runnable hidePlaceholder = new Runnable() {
            @Override
            public void run() {
                BrowserFragment.setBackgroundPlaceholder(BrowserFragment.this, false);
            }
        };
        final Handler handler = new Handler();
        tab.addReadyListener(new Browser.ReadyListener() {
            @Override
            public void onReady() {
                handler.removeCallbacks(hidePlaceholder);
                hidePlaceholder.run();
            }
        });
        // If the tab is ready first, the posted hide is removed and run at once. If the 5 s
        // timeout fires first, the later ready call hides again, which does nothing because
        // setBackgroundState checks for a change.
        handler.postDelayed(hidePlaceholder, 5000L);
    }

    /**
     * Moves from currentState to state. keepMoments forces the immediate swap and skips both
     * deferred paths that involve an OperaPage. activateTab passes true outside tablet layout, and
     * onTabAdded passes false.
     */
    public final void switchState(TabState state, boolean keepMoments) {
        if (this.pendingTransition != null) {
            TabState pendingState = this.pendingTransition.state;
            // A pending switch to the same mode, module and page is retargeted to the newer state
            // instead of being restarted, so its ready listener and timeout stay in force.
            boolean merge = (pendingState.mode == state.mode && pendingState.module == state.module && pendingState.pageView == state.pageView);
            if (merge) {
                this.pendingTransition.state = state;
                return;
            }

            // Any other pending switch is interrupted. Its onCompleted(true) rolls back what it
            // had shown, and then the new switch starts from currentState.
            this.pendingTransition.onCompleted(true);
            this.pendingTransition = null;
        }

        // Within one mode only a change of page view needs visible work. Otherwise the new state
        // is just committed, for example a new controller for the same module.
        if (this.currentState.mode == state.mode) {
            if (state.mode == BrowserMode.OperaPage && state.pageView != this.currentState.pageView) {
                ((OperaPageView)this.currentState.pageView).dismiss();
                showPage(state.pageView);
            }
            commitState(state);
            return;
        }

        // True when exactly one side uses its own surface. From Webview to OBML it is true and the
        // GL surface must be toggled. From OBML to GLUI it is false.
        boolean isCompactUpdate = (this.currentState.mode.usesOwnSurface() != state.mode.usesOwnSurface());

        // Leaving an OperaPage for a module. The module is shown but kept INVISIBLE until it
        // reports ready or 1000 ms pass, so the page stays on screen meanwhile. GLUI has no module
        // to hide.
        if (!keepMoments && this.currentState.mode == BrowserMode.OperaPage && state.mode != BrowserMode.None) {
            showModule(state.module, state.mode, isCompactUpdate);
            if (state.mode != BrowserMode.GLUI) {
                state.module.setVisibility(View.INVISIBLE);
            }
            final TabState deferredState = state;

            // The initializer waits on the target mode's ready signal: the GL surface for GLUI, or
            // the current tab otherwise. Either that signal or the 1000 ms timeout calls finish.
            this.pendingTransition = new PendingTransition(1000, state) {
                {
                    BrowserFragment.runUiTransition(BrowserFragment.this, new Browser.ReadyListener() {
                        @Override
                        public void onReady() {
                            finish();
                        }
                    }, deferredState.mode);
                }

                @Override
                public void onFinished() {
                    // Focus moves to the new module only if no input in the window already has
                    // focus, so a field the user is typing in keeps the keyboard.
                    if (!LeanplumManager.hasFocusedInput(BrowserFragment.this.getActivity().getWindow())) {
                        if (this.state.mode != BrowserMode.GLUI) {
                            this.state.module.requestFocus();
                        }
                    }
                    BrowserFragment.setModuleVisibleStatic(BrowserFragment.this, this.state.module, this.state.mode);
                    BrowserFragment.dismissPageStatic(BrowserFragment.this, BrowserFragment.this.currentState.pageView);
                    BrowserFragment.this.commitState(this.state);
                    BrowserFragment.this.pendingTransition = null;
                }

                @Override
                public void onCompleted(boolean interrupted) {
                    // When interrupted, the hidden module that was being brought in is dismissed
                    // again, together with the GL surface if one was toggled. The old page stays
                    // on screen.
                    MainThreadUtils.mainHandler.removeCallbacks(timeoutTask);
                    this.done = true;
                    if (interrupted) {
                        // Revert the module that was being brought in
                        BrowserFragment.transitionModule(BrowserFragment.this, deferredState.module, deferredState.mode, isCompactUpdate);
                    }
                }
            };

            return;
        }
        // Entering an OperaPage from a module: the page is shown at once and the old module
        // hidden. The old module is only dismissed after the page has drawn once, or after 1000
        // ms.
        if (!keepMoments && state.mode == BrowserMode.OperaPage && this.currentState.mode != BrowserMode.None) {
            showPage(state.pageView);
            hideModule(this.currentState.module, this.currentState.mode);
            final ViewTreeObserver vto = ((OperaPageView)state.pageView).getView().getViewTreeObserver();
            final TabState deferredState = state;
            this.pendingTransition = new PendingTransition(1000, state) {
                public ViewTreeObserver.OnPreDrawListener preDrawListener;
                {
                    // On the first pre-draw the listener removes itself and swaps the timeout for
                    // a runnable posted to the next turn, so finish runs after that frame has been
                    // drawn.
                    if (vto.isAlive()) {
                        this.preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                removeListener();
                                MainThreadUtils.mainHandler.removeCallbacks(timeoutTask);
                                // Finish once the page has been drawn
                                timeoutTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                };
                                MainThreadUtils.post(timeoutTask);
                                return true;
                            }
                        };
                        vto.addOnPreDrawListener(this.preDrawListener);
                    }
                }

                public final void removeListener() {
                    if (this.preDrawListener != null) {
                        if (vto.isAlive())
                            vto.removeOnPreDrawListener(this.preDrawListener);
                        this.preDrawListener = null;
                    }
                }

                @Override
                public void onCompleted(boolean interrupted) {
                    MainThreadUtils.mainHandler.removeCallbacks(timeoutTask);
                    this.done = true;
                    removeListener();
                    if (interrupted) {
                        // When interrupted, the half-shown page is dismissed and the old module
                        // made visible again.
                        BrowserFragment.dismissPageStatic(BrowserFragment.this, deferredState.pageView);
                        BrowserFragment.setModuleVisibleStatic(BrowserFragment.this, BrowserFragment.this.currentState.module, BrowserFragment.this.currentState.mode);
                    }
                }

                @Override
                public void onFinished() {
                    // Only now is the old module dismissed, including the GL surface when it is
                    // toggled, and the page state committed.
                    BrowserFragment.this.updateModule(BrowserFragment.this.currentState.module, BrowserFragment.this.currentState.mode, isCompactUpdate);
                    BrowserFragment.this.commitState(this.state);
                    BrowserFragment.this.pendingTransition = null;
                }
            };
            return;
        }
        // Immediate swap, with no waiting: forced by keepMoments, or used when both sides use
        // their own surface, or when neither is GLUI. The old side is torn down before the new one
        // is shown.
        if (keepMoments || (this.currentState.mode.usesOwnSurface() && state.mode.usesOwnSurface()) || (this.currentState.mode != BrowserMode.GLUI && state.mode != BrowserMode.GLUI)) {
            // An outgoing page is just dismissed. An outgoing module is dismissed and then hidden.
            if (this.currentState.pageView != null) {
                ((OperaPageView)this.currentState.pageView).dismiss();
            } else {
                updateModule(this.currentState.module, this.currentState.mode, isCompactUpdate);
                hideModule(this.currentState.module, this.currentState.mode);
            }
            if (state.pageView != null) {
                showPage(state.pageView);
            } else {
                showModule(state.module, state.mode, isCompactUpdate);
                setModuleVisible(state.module, state.mode);
            }
            commitState(state);
            return;
        }
        // The remaining case goes between GLUI and a mode without its own surface. The new side is
        // shown and made visible first, and the old side is torn down only in onFinished, once the
        // new side is ready or 1000 ms have passed.
        showModule(state.module, state.mode, isCompactUpdate);
        setModuleVisible(state.module, state.mode);
        final TabState deferredState = state;
        this.pendingTransition = new PendingTransition(1000, state) {
            {
                BrowserFragment.runUiTransition(BrowserFragment.this, new Browser.ReadyListener() {
                    @Override
                    public void onReady() {
                        finish();
                    }
                }, deferredState.mode);
            }

            @Override
            public void onCompleted(boolean interrupted) {
                MainThreadUtils.mainHandler.removeCallbacks(timeoutTask);
                this.done = true;
                // When interrupted, the module that was brought in is dismissed and hidden, which
                // leaves the current state showing.
                if (interrupted) {
                    BrowserFragment.transitionModule(BrowserFragment.this, deferredState.module, deferredState.mode, isCompactUpdate);
                    BrowserFragment.this.hideModule(deferredState.module, deferredState.mode);
                }
            }

            @Override
            public void onFinished() {
                if (!LeanplumManager.hasFocusedInput(BrowserFragment.this.getActivity().getWindow())) {
                    if (this.state.mode != BrowserMode.GLUI) {
                        this.state.module.requestFocus();
                    }
                }
                // Focus moves to the new module unless an input already has focus. Then the
                // outgoing module is dismissed and hidden before the commit.
                BrowserFragment.this.updateModule(BrowserFragment.this.currentState.module, BrowserFragment.this.currentState.mode, isCompactUpdate);
                BrowserFragment.this.hideModule(BrowserFragment.this.currentState.module, BrowserFragment.this.currentState.mode);
                BrowserFragment.this.commitState(this.state);
                BrowserFragment.this.pendingTransition = null;
            }
        };
    }

    /**
     * Removes each queued dialog request that belongs to the tab through the iterator, which
     * avoids a ConcurrentModificationException, and passes each removed request to
     * dispatchRequest.
     */
    public final void removeSwitcherEntry(BrowserTab tab) {
        DialogQueue queue = this.tabCoordinator;
        Iterator<DialogQueue.DialogRequest> iterator = queue.items.iterator();
        while (iterator.hasNext()) {
            DialogQueue.DialogRequest request = iterator.next();
            if (request.tab == tab) {
                iterator.remove();
                queue.dispatchRequest(request);
            }
        }
    }

    /**
     * Called when the host's active tab changes. It points the toolbar and the dialog queue at the
     * new tab, replaces a pending sheet, attaches the pull spinner and posts TabActivatedEvent.
     * The backend switch comes last.
     */
    public final void activateTab(BrowserTab tab) {
        TabState state = new TabState(tab);
        applyState(state);
        DialogQueue queue = this.tabCoordinator;
        queue.currentTab = tab;
        SheetFlowController flow = queue.controller;
        // A sheet still pending for the previous tab is dismissed, and the next queued one is
        // shown only when there is a new tab.
        if (flow.pending != null)
            flow.dismissCurrent();
        if (tab != null)
            flow.showNext();
        if (tab != null) {
            tab.setPullSpinner(this.pullSpinner);
            EventBus.post(new TabActivatedEvent(tab));
        }
        // Outside tablet layout the switch is always the immediate kind.
        switchState(state, !LeanplumManager.getSettingsManager().isTabletLayout());
    }

    /**
     * Only visible insertions matter. The placeholder is scheduled for the tab, and the tab is
     * remembered so commitState can later tell whether it changed.
     */
    public final void updateCurrentTab(BrowserTab tab, boolean visible) {
        if (visible) {
            scheduleTransition(tab, BrowserMode.fromTab(tab, this.glUiVisible));
            this.previousTab = tab;
        }
    }

    /**
     * Stores the values and applies them to the current tab's bottom inset at once. commitState
     * reapplies them when another tab becomes current.
     */
    public void setViewport(int x, int y, boolean animated) {
        this.viewportX = x;
        this.viewportY = y;
        this.viewportFlag = animated;
        BrowserTab tab = getCurrentTab();
        if (tab != null) {
            tab.getSession().setBottomInset(this.viewportX, this.viewportY, this.viewportFlag);
        }
    }

    /**
     * Adds up getViewStateFlag over the host's tabs, optionally only tabs of one engine. It is a
     * sum of flags, not a plain tab count, and is used as the budget for onPriority and
     * createViewForMode.
     */
    public final int countTabs(Browser.Engine family) {
        int count = 0;
        Iterator<BrowserTab> iterator = AppServices.getSortingProvider().tabs.iterator();
        while (iterator.hasNext()) {
            Browser browser = iterator.next();
            if (family != null && browser.getType().engine != family)
                continue;
            count += ((ContentTab)browser).getViewStateFlag();
        }
        return count;
    }

    @Override
    public void onPriority(PriorityDispatcher.Priority priority, boolean constrainedBySystem, boolean budgetExceeded) {
        int count;
        if (priority.isAtLeast(PriorityDispatcher.Priority.CRITICAL)) {
            count = countTabs(null);
            // CRITICAL closes half, rounded down, so a count of 7 closes 3. IMPORTANT below
            // CRITICAL closes a quarter, so 7 closes 1. A count under 2 or under 4 closes none.
            count = count * 50 / 100;
            while (count > 0) {
                closeLastTabOfType(null);
                count--;
            }
        }
        else if (priority.isAtLeast(PriorityDispatcher.Priority.IMPORTANT)) {
            count = countTabs(null);
            count = count * 25 / 100;
            while (count > 0) {
                closeLastTabOfType(null);
                count--;
            }
        }

        for (BrowserTab tab : AppServices.getSortingProvider().tabs)
            tab.onPriority(priority, constrainedBySystem, budgetExceeded);
    }

    /**
     * The string "opera" selects OperaSync and anything else selects Default. The mode from before
     * the first call is kept for restoreDisplayMode.
     */
    public void setSyncMode(String mode) {
        if (this.savedDisplayMode == null) {
            this.savedDisplayMode = getDisplayMode();
        }
        if (mode.equals("opera")) {
            setDisplayMode(Browser.Mode.OperaSync);
        } else {
            setDisplayMode(Browser.Mode.Default);
        }
    }

    /**
     * Showing is immediate. Hiding is delayed by 100 ms and skipped if the placeholder was shown
     * again meanwhile. Hiding also forgets previousTab.
     */
    public final void setBackgroundState(boolean shown) {
        if (this.backgroundShown != shown) {
            this.backgroundShown = shown;
            if (shown) {
                showBackgroundPlaceholder(true);
            } else {
                this.previousTab = null;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BrowserFragment fragment = BrowserFragment.this;
                        if (fragment.backgroundShown) {
                            return;
                        }
                        fragment.showBackgroundPlaceholder(false);
                    }
                }, 100L);
            }
        }
    }

    /**
     * Applies the visibility at once, without the delay, and keeps backgroundShown in line with
     * it.
     */
    public final void showBackgroundPlaceholder(boolean shown) {
        if (!shown) {
            this.previousTab = null;
        }
        this.backgroundShown = shown;
        this.browserContainer.findViewById(R.id.background_placeholder).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Each module is told only on a real change.
     */
    public final void setDisplayMode(Browser.Mode mode) {
        if (mode != this.displayMode) {
            for (BrowserFactory module : this.modules) {
                module.setMode(mode);
            }
            this.displayMode = mode;
        }
    }

    /**
     * Makes state current, posts BackendSwitchEvent with the old and new modes, and fixes up the
     * inset and the placeholder for the new tab.
     */
    public final void commitState(TabState state) {
        BrowserMode previous = this.currentState.mode;
        this.currentState = state;

        EventBus.post(new BackendSwitchEvent(previous, this.currentState.mode, this.currentState
                .tab));

        // ModeEvent is posted only when going from a module or the GL UI into an OperaPage.
        boolean compactToBrowser = (previous == BrowserMode.GLUI || previous == BrowserMode.Webview || previous == BrowserMode.OBML);
        if (compactToBrowser && this.currentState.mode == BrowserMode.OperaPage) {
            EventBus.post(new ModeEvent());
        }
        if (this.getCurrentTab() != null && this.getCurrentTab().getSession() != null) {
            this.getCurrentTab().getSession().setBottomInset(viewportX, viewportY, viewportFlag);
        }

        // The first commit after None schedules the placeholder. Later commits hide a shown
        // placeholder when the committed tab differs from the one it was shown for.
        if (previous == BrowserMode.None) {
            scheduleTransition(getCurrentTab(), this.currentState.mode);
        } else if (backgroundShown && this.currentState.tab != previousTab) {
            setBackgroundState(false);
            previousTab = null;
        }
    }

    /**
     * Calls listener once the given mode can be drawn. Callers such as the PendingTransition
     * initializers rely on it being called, because it drives finish.
     */
    public final void addReadyListener(final Browser.ReadyListener listener, BrowserMode mode) {
        if (mode == BrowserMode.GLUI) {
            // Without a GL thread the surface takes no listener; it is ready at the next turn.
            if (!getPushTrackerView().onBrowserEvent(listener)) {
                MainThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReady();
                    }
                });
            }
        } else if (getCurrentTab() == null) {
            // With no tab there is nothing to wait for; it is ready at the next turn.
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    listener.onReady();
                }
            });
        } else {
            getCurrentTab().addReadyListener(listener);
        }
    }

    public final void setModuleVisible(BrowserFactory module, BrowserMode mode) {
        if (module != null && mode != BrowserMode.GLUI) {
            module.setVisibility(View.VISIBLE);
        }
    }

    public final void hideModule(BrowserFactory module, BrowserMode mode) {
        if (module != null && mode != BrowserMode.GLUI) {
            module.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dismisses the module, except for GLUI, which has none. When the third argument is set and
     * the mode uses its own surface, the GL surface is also hidden.
     */
    public final void updateModule(BrowserFactory module, BrowserMode mode, boolean keepMoments) {
        if (module != null && mode != BrowserMode.GLUI) {
            module.dismiss();
        }
        if (keepMoments && mode.usesOwnSurface()) {
            getPushTrackerView().hide((mode != BrowserMode.GLUI));
        }
    }

    /**
     * Mirrors updateModule in reverse order: the GL surface is shown before the module.
     */
    public final void showModule(BrowserFactory module, BrowserMode mode, boolean keepMoments) {
        if (keepMoments && mode.usesOwnSurface()) {
            getPushTrackerView().show();
        }
        if (module != null && mode != BrowserMode.GLUI) {
            module.show();
        }
    }

    public final void dismissPage(NewsEvent view) {
        ((OperaPageView) view).dismiss();
    }

    public void setIntentLauncher(IntentLauncher launcher) {
        this.intentLauncher = launcher;
    }

    @Override
    public void cancelDialog(DialogCancelCallback dialog) {
        this.tabCoordinator.cancelDialog(dialog);
    }

    /**
     * Targets the host's active tab, and never moves it to the front.
     */
    public void showDialogInCurrentTab(DialogCancelCallback dialog) {
        showDialog(AppServices.getSortingProvider().activeTab, dialog, false);
    }

    /**
     * Rebuilds the state for the tab and switches without keepMoments. onGlUiVisibilityChanged
     * reuses this to recompute after the GL UI flag flips.
     */
    @Override
    public void onTabAdded(BrowserTab tab) {
        TabState state = new TabState(tab);
        applyState(state);
        switchState(state, false);
    }

    @Override
    public void onTabRemoved(BrowserTab tab) {
        removeSwitcherEntry(tab);
    }

    /**
     * For a background request on a tab other than the current one, that tab is made active so the
     * dialog can be seen.
     */
    @Override
    public void showDialog(BrowserTab tab, DialogCancelCallback dialog, boolean background) {
        this.tabCoordinator.showDialog(dialog, tab);

        if (background && tab != null && tab != getCurrentTab())
            addTabToManager(tab);
    }

    /**
     * Same routing as showDialog, for slide-in sheets.
     */
    @Override
    public void onTabUiEvent(BrowserTab tab, SlideInPopup.SheetHolder message, boolean background) {
        this.tabCoordinator.showSheet(message, tab);

        if (background && tab != null && tab != getCurrentTab())
            addTabToManager(tab);
    }

    @Override
    public void onTabSwitched(BrowserTab previous, BrowserTab replacement, boolean resume) {
        AppServices.getSortingProvider().attachTab(previous, replacement, resume);
    }

    /**
     * The menu is kept in pendingDialog so dismissContextMenu and ContextMenuListener can close it
     * or forget it later.
     */
    @Override
    public void onShowContextMenu(ContentTab tab, ContextMenuParams params) {
        this.pendingDialog = tab.createContextMenu(new ContextMenuListener(), params);
        ContextMenuDialog dialog = this.pendingDialog;
        ActivityBase activity = (ActivityBase) getActivity();
        ((ContextMenuDialogView) dialog).show(activity);
    }

    /**
     * Handles a page's file-input request. It captures directly when capture is allowed and a
     * matching media type is accepted, and otherwise opens a chooser over GET_CONTENT with capture
     * intents as extra options. All launches use request code -2.
     */
    public final void startFileCapture(String[] acceptTypes, boolean allowCapture, FileChooserUtils.Callback callback) {
        boolean handled;
        FileChooserRequest request = new FileChooserRequest(callback);
        IntentLauncher launcher = this.intentLauncher;
        request.acceptTypes = new ArrayList<>(Arrays.asList(acceptTypes));
        request.captureEnabled = allowCapture;

        // Photos go to a browser-photos folder under the public DCIM directory. If that folder
        // cannot be created, DCIM itself is used.
        File publicDir = FileCopier.findPublicDirectory(Environment.DIRECTORY_DCIM);
        File internalDir = new File(new StringBuilder().append(publicDir.getAbsolutePath()).append(File.separator).append("browser-photos").toString());
        if (!internalDir.exists() &&
                !internalDir.mkdirs()) {
            internalDir = publicDir;
        }

        // The file is named by the current time in milliseconds. Its path is saved under
        // bf.pending.image_capture before any intent is launched, and the same URI is passed as
        // the camera's output.
        File dst = new File(internalDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg");
        (AppServices.getPreferences(PrefCategory.BROWSER_FRAGMENT)).edit().putString("bf.pending.image_capture", dst.getAbsolutePath()).apply();

        Intent captureImage = new Intent("android.media.action.IMAGE_CAPTURE");
        request.captureUri = Uri.fromFile(dst);
        captureImage.putExtra("output", request.captureUri);

        Intent captureVideo = new Intent("android.media.action.VIDEO_CAPTURE");

        Intent captureAudio = new Intent("android.provider.MediaStore.RECORD_SOUND");

        // Capture directly when requested; otherwise fall back to a chooser
        if (request.captureEnabled && request.hasType("image/*")) {
            // handled is inverted: it becomes true when the direct launch fails, or when no
            // capture applies, and that sends the flow to the chooser below. Image wins over
            // video, and video over audio.
            handled = !launcher.launch(captureImage, request, -2);
        } else if (request.captureEnabled && request.hasType("video/*")) {
            handled = !launcher.launch(captureVideo, request, -2);
        } else if (request.captureEnabled && request.hasType("audio/*")) {
            handled = !launcher.launch(captureAudio, request, -2);
        } else {
            handled = true;
        }

        // GET_CONTENT with CATEGORY_OPENABLE limits the choice to content that can be opened as a
        // stream.
        if (handled) {
            Intent getFile = new Intent("android.intent.action.GET_CONTENT");
            getFile.addCategory("android.intent.category.OPENABLE");
            getFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            ArrayList<Intent> extraIntents = new ArrayList<Intent>();

            // Unless all types are accepted, the first matching family, image, then video, then
            // audio, narrows the MIME filter and offers just its own capture intent.
            if (!request.acceptsAll()) {
                if (request.hasTypeOrPrefix("image/*", "image/")) {
                    getFile.setType("image/*");

                    extraIntents.add(captureImage);
                } else if (request.hasTypeOrPrefix("video/*", "video/")) {
                    getFile.setType("video/*");

                    extraIntents.add(captureVideo);
                } else if (request.hasTypeOrPrefix("audio/*", "audio/")) {
                    getFile.setType("audio/*");

                    extraIntents.add(captureAudio);
                }
            }

            if (extraIntents.isEmpty()) {
                getFile.setType("*/*");
                extraIntents.add(captureImage);
                extraIntents.add(captureVideo);
                extraIntents.add(captureAudio);
            }
            Intent chooser = Intent.createChooser(getFile, null);
            chooser.putExtra("android.intent.extra.INITIAL_INTENTS", extraIntents
                    .<Parcelable>toArray(new Intent[extraIntents.size()]));
            // If even the chooser cannot be launched, the request is cancelled so the page's
            // callback still receives an answer.
            if (!launcher.launch(chooser, request, -2)) {
                request.cancel();
            }
        }
    }

    /**
     * Picks a file with the in-app file browser. A path already stored under bf.pending.path is
     * returned at once instead.
     */
    @Override
    public void chooseFile(String[] acceptTypes, boolean allowCapture, FileChooserUtils.Callback callback) {
        String lastPick = (AppServices.getPreferences(PrefCategory.BROWSER_FRAGMENT)).getString("bf.pending.path", null);
        // The stored path is consumed once. The visible snackbar is dismissed, or the head of the
        // snackbar queue dropped when none is showing, and the key is removed before the callback
        // gets the result.
        if (lastPick != null) {
            SnackbarQueue holder = this.snackbarHolder;
            SnackbarLayout current = holder.layout;
            if (current == null) {
                holder.pending.poll();
            } else {
                current.dismiss();
            }
            (AppServices.getPreferences(PrefCategory.BROWSER_FRAGMENT)).edit().remove("bf.pending.path").apply();
            callback.onResult(true, lastPick);
            return;
        }

        // The root UI is dimmed while the browser is open. The dimmer listener goes to
        // FileSelectionListener along with the callback.
        BrowserDimmerListener listener = new BrowserDimmerListener(this);
        Dimmer.RootDimmerOperation op = new Dimmer.RootDimmerOperation(listener, true);
        EventBus.post(op);
        String type = null;
        String preferenceKey = "bf.file.chooser.path";
        // A single image or video type starts in DCIM and a single audio type in Music, each with
        // its own remembered-path key. Mixed or other types use the generic key but start in DCIM.
        if (DeviceUtils.isOnlyElement(acceptTypes, "image/*")) {
            type = Environment.DIRECTORY_DCIM;
            preferenceKey = "bf.file.chooser.image_path";
        } else if (DeviceUtils.isOnlyElement(acceptTypes, "video/*")) {
            type = Environment.DIRECTORY_DCIM;
            preferenceKey = "bf.file.chooser.video_path";
        } else if (DeviceUtils.isOnlyElement(acceptTypes, "audio/*")) {
            type = Environment.DIRECTORY_MUSIC;
            preferenceKey = "bf.file.chooser.audio_path";
        } else {
            type = Environment.DIRECTORY_DCIM;
        }

        // The last remembered folder for this key is preferred. Without one the public directory
        // is used, or "/" if it does not exist.
        String startPath = (AppServices.getPreferences(PrefCategory.BROWSER_FRAGMENT)).getString(preferenceKey, null);
        if (startPath == null) {
            File dir = FileCopier.findPublicDirectory(type);
            startPath = dir.exists() ? dir.getAbsolutePath() : "/";
        }

        // The flag is true when there is no current tab or when its URL without scheme does not
        // start with facebook.com/.
        boolean notOnFacebook = (getCurrentTab() != null) ? !UrlUtils.stripScheme(getCurrentTab().getUrl()).startsWith("facebook.com/") : true;
        FileBrowserFragment.openBrowser(acceptTypes, startPath, notOnFacebook, new FileSelectionListener(this, preferenceKey, callback, listener, acceptTypes, allowCapture));
    }

    /**
     * Builds the option list from what the hit-test info allows and shows it with a header chosen
     * from the same info. It always returns true.
     */
    @Override
    public boolean onCreateContextMenu(ContentTab tab, BrowserContextMenuInfo info) {
        boolean compactMode = (((OperaMainActivity)getActivity()).isCompactLayout());
        Context context = getContext();

        ContextMenuItems items = new ContextMenuItems(tab, info, context);
        ArrayList<ContextMenuSpec.ContextMenuOption> options = new ArrayList<ContextMenuSpec.ContextMenuOption>();
        // Link options. Open-in-private is left out in compact layout, and both open options are
        // left out for image links.
        if (info.canOpenInNewTab()) {
            if (!info.isImageLink()) {
                ContextMenuItems.addItem(options, R.string.ctx_menu_open_in_new_tab, R.id.context_menu_open_in_new_tab);
                if (!compactMode) {
                    ContextMenuItems.addItem(options, R.string.ctx_menu_open_in_private_tab, R.id.context_menu_open_in_private_tab);
                }
            }
            ContextMenuItems.addItem(options, R.string.ctx_menu_copy_link, R.id.context_menu_copy_link);
            if (info.canOpenInBackground()) {
                ContextMenuItems.addItem(options, R.string.ctx_menu_download, R.id.context_menu_save_link);
            }
        }

        // When isEditable holds, the image options are offered, with share only when there is an
        // image URL. Otherwise a savable image gets a single download entry.
        if (info.isEditable()) {
            ContextMenuItems.addItem(options, R.string.ctx_menu_open_image, R.id.context_menu_open_image);
            ContextMenuItems.addItem(options, R.string.ctx_menu_save_image, R.id.context_menu_save_url);
            if (info.getImageUrl() != null) {
                ContextMenuItems.addItem(options, R.string.ctx_menu_share_image, R.id.context_menu_share_image);
            }
        } else if (info.canSaveImage()) {
            ContextMenuItems.addItem(options, R.string.ctx_menu_download, R.id.context_menu_save_url);
        }

        if (info.canSelectAll()) {
            ContextMenuItems.addItem(options, R.string.ctx_menu_select_text, R.id.context_menu_select_text);
        }

        // Paste appears only when the system clipboard has text. The search-engine option appears
        // only for an empty selection.
        if (info.canCopy() && !info.isDownloadable() && !info.canShare()) {

            if (((ClipboardManager) AppServices.appContext.getSystemService(Context.CLIPBOARD_SERVICE)).hasText()) {
                ContextMenuItems.addItem(options, R.string.ctx_menu_paste, R.id.context_menu_paste);
            }
            if (info.isSelectionEmpty()) {
                // The search engine manager is initialized on demand before its option is offered.
                if (SearchEngineManager.instance.engineListener == null) {
                    SearchEngineManager.instance.initialize();
                }
                ContextMenuItems.addItem(options, R.string.ctx_menu_add_search_engine, R.id.context_menu_add_search_engine);
            }
        }

        // The header is the selected text in the link case, the image URL in the isEditable case,
        // and empty otherwise.
        String header;
        if (info.canOpenInNewTab())
            header = info.getSelectedText();
        else if (info.isEditable()) {
            header = info.getImageUrl();
        } else {
            header = "";
        }
        ContextMenuPresenter presenter = new ContextMenuPresenter(options, items, null, header);
        presenter.show(context);
        return true;
    }

    /**
     * Closes the one tab chosen from tabs with a non-zero view-state flag, optionally of one
     * engine. The highest preferred load mode wins, and among equal load modes the tab with the
     * smallest lastActiveTime wins.
     */
    public final void closeLastTabOfType(Browser.Engine family) {
        ContentTab found = null;

        Iterator<BrowserTab> iterator = AppServices.getSortingProvider().tabs.iterator();
        while (iterator.hasNext()) {
            Browser browser = iterator.next();
            if (family != null && browser.getType().engine != family)
                continue;
            ContentTab candidate = (ContentTab)browser;
            if (candidate.getViewStateFlag() == 0)
                continue;
            if (found != null) {
                int foundLoad = found.getPreferredLoadMode();
                int candidateLoad = candidate.getPreferredLoadMode();
                // A candidate is skipped when its load is lower, or equal and not older. If the
                // chosen tab has load 2 and time 500, a candidate with load 2 and time 300
                // replaces it, while one with load 1 or time 600 does not.
                if (candidateLoad <= foundLoad && (candidateLoad != foundLoad || candidate.lastActiveTime >= found.lastActiveTime))
                    continue;
            }
            found = candidate;
        }

        // The holder is closed before the tab is removed from the host.
        if (found != null) {
            found.holder.close();
            found.removeActiveTab();
        }
    }

    /**
     * Registers every listener that onDestroy removes: the event handler, the priority listener,
     * the tab source and the tab event listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.register(this.eventHandler);
        // Computed from the current compression setting. It is refreshed when compression_mode
        // changes.
        this.defaultMode = modeFromCompression(LeanplumManager.getSettingsManager().getCompressionMode());
        PriorityDispatcher.instance.listeners.add(this);
        AppServices.getSortingProvider().host = new TabFilterCallback();
        BrowserTabHost browserTabHost = AppServices.getSortingProvider();
        TabEventListener tabListener = this.tabListener;
        browserTabHost.listeners.add(tabListener);
    }

    /**
     * Listeners are unregistered first. Tabs are detached from this fragment only if restoreTabs
     * attached them. The current tab is saved as the host's restoredActiveTab before the manager is
     * cleared with null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this.eventHandler);
        PriorityDispatcher.instance.listeners.remove(this);
        if (this.hasRestoredTabs) {
            this.hasRestoredTabs = false;
            BrowserTabHost browserTabHost = AppServices.getSortingProvider();
            BrowserTab tab = browserTabHost.activeTab;
            if (tab != null) {
                browserTabHost.restoredActiveTab = tab;
            }
            addTabToManager((BrowserTab) null);
            for (ContentTab browser : (List<ContentTab>) (List) AppServices.getSortingProvider().tabs) {
                browser.setCallbacks((BrowserListener) null);
            }
        }
        // Every provider is disposed before the map is emptied, so none outlives the fragment.
        for (HostProvider provider : this.hostProviders.values()) {
            provider.dispose();
        }
        this.hostProviders.clear();
        // Clears the tab source installed in onCreate.
        AppServices.getSortingProvider().host = null;
        BrowserTabHost browserTabHost = AppServices.getSortingProvider();
        TabEventListener tabListener = this.tabListener;
        browserTabHost.listeners.remove(tabListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Page views, the error page and the placeholder all live in browserContainer, so it must
        // be set before any of them is attached.
        View fragmentRootLayout = inflater.inflate(R.layout.browser_fragment, container, false);
        this.browserContainer = (FrameLayout)fragmentRootLayout.findViewById(R.id.browser_fragment_view);
        return fragmentRootLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotating to portrait leaves fullscreen, but only fullscreen entered through
        // enterFullscreen, which is what sets fullscreenPending.
        boolean isPortrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        if (isPortrait && this.fullscreen && this.fullscreenPending) {
            setFullscreen(false);
        }
    }

    /**
     * The end of a temporary disabling of data savings is re-posted for what is left of the hour
     * after lastCheckTime, or run now if that time has passed.
     */
    @Override
    public void onResume() {
        super.onResume();
        BrowserProblemsManager manager = this.problemsManager;
        if (manager.lastCheckTime > 0L) {
            Runnable check = manager.retryTask;
            MainThreadUtils.mainHandler.removeCallbacks(check);
            // If the last check was 10 minutes ago, the delay is the interval minus 10 minutes. A
            // zero or negative delay runs the task immediately.
            long delay = manager.lastCheckTime + BrowserProblemsManager.checkIntervalMillis - SystemClock.elapsedRealtime();
            if (delay <= 0L) {
                manager.retryTask.run();
            } else {
                MainThreadUtils.postDelayed(manager.retryTask, delay);
            }
        }
        BrowserTabHost browserTabHost = AppServices.getSortingProvider();
        // Events are forwarded again while resumed, and onPause turns this off.
        browserTabHost.tabEventForwarder.enabled = true;

        for (BrowserTab tab : browserTabHost.tabs)
            tab.onResume();

        // Tabs resume before modules, matching the order in onPause.
        for (int i = 0; i < this.modules.size(); i++) {
            this.modules.get(i).onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        BrowserTabHost browserTabHost = AppServices.getSortingProvider();
        // A pending session save is marked running again when the fragment becomes visible.
        if (browserTabHost.needsSave) {
            browserTabHost.stateSaver.markRunning();
        }
    }

    /**
     * Before the fragment stops, forwarded events are flushed and any scheduled or in-flight
     * session save is settled on the main thread, so the state is persisted.
     */
    @Override
    public void onStop() {
        super.onStop();
        BrowserTabHost browserTabHost = AppServices.getSortingProvider();
        if (browserTabHost.getTabCount() > 0) {
            browserTabHost.tabEventForwarder.flush(false);
        }
        if (browserTabHost.needsSave) {
            SessionStore syncScheduler = browserTabHost.stateSaver;
            // A scheduled retry is removed, and its existence is recorded because a save was then
            // still owed.
            boolean hadPendingTimeout = (syncScheduler.saveRetryRunnable != null);
            SessionStore.SaveRetryRunnable scheduledTask = syncScheduler.saveRetryRunnable;
            if (scheduledTask != null) {
                MainThreadUtils.mainHandler.removeCallbacks(scheduledTask);
                syncScheduler.saveRetryRunnable = null;
            }
            SessionStore.SaveStateTask syncTask = syncScheduler.saveTask;
            boolean cancelled = false;
            // A running save task is cancelled if possible. If cancel fails, the main thread
            // blocks on the task's latch until it is done, and the finished task is then cleared.
            if (syncTask != null && !syncTask.isCancelled()) {
                if (syncTask.cancel(true)) {
                    cancelled = true;
                } else {
                    MainThreadUtils.assertMainThread();
                    try {
                        syncTask.doneLatch.await();
                    } catch (InterruptedException ignored) {
                    }
                    syncScheduler.saveTask = null;
                }
            }
            // When a retry was dropped or a task was cancelled, the current state is captured and
            // saved right here.
            if (hadPendingTimeout || cancelled) {
                syncScheduler.saveState(syncScheduler.captureState());
            }
            // Every path through the save handling ends in NOT_RUNNING, which onStart undoes
            // through markRunning.
            syncScheduler.setPhase(SessionStore.Phase.NOT_RUNNING);
        }
    }

    /**
     * Stops event forwarding and cancels its running task. Then every tab, the page-load timers
     * and every module are paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        BrowserTabHost browserTabHost = AppServices.getSortingProvider();
        GalleryContainer gallery = browserTabHost.tabEventForwarder;
        gallery.enabled = false;
        AsyncTask task = gallery.task;
        if (task != null) {
            task.cancel(true);
        }
        for (BrowserTab tab : browserTabHost.tabs)
            tab.onPause();

        PageLoadTimeTracker.registry.markAllStopped();

        for (int i = 0; i < this.modules.size(); i++) {
            this.modules.get(i).onPause();
        }
    }

    /**
     * A desired type with ordinal 0 or 1 is checked against the modules of its engine. Every other
     * desired type is returned unchanged.
     */
    @Override
    public Browser.ViewType resolveModeForUrl(String url, String baseUrl, Browser.ViewType desired) {
        int ordinal = desired.ordinal();
        if (ordinal != 0 && ordinal != 1) {
            return desired;
        }
        return resolveModeWithFallback(url, baseUrl, desired, false);
    }

    /**
     * Ads always open as WebviewDirect, and a cached choice wins next. Otherwise the compression
     * setting decides, and WebviewTurbo is the fallback.
     */
    @Override
    public Browser.ViewType resolveModeForLink(String url, String baseUrl, Browser.NavigationReason reason) {
        if (reason == Browser.NavigationReason.Ad) {
            return Browser.ViewType.WebviewDirect;
        }
        Browser.ViewType ref = this.modeCache.get(url);
        if (ref != null) {
            return ref;
        }
        // OBML and Turbo settings go through the modules, which may override per URL. The Direct
        // setting is returned without asking them.
        int ordinal = LeanplumManager.getSettingsManager().getCompressionMode().ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                return resolveModeWithFallback(url, baseUrl, Browser.ViewType.OBML, false);
            }
            if (ordinal == 2) {
                return resolveModeWithFallback(url, baseUrl, Browser.ViewType.WebviewTurbo, false);
            }
            if (ordinal == 3) {
                return Browser.ViewType.WebviewDirect;
            }
        } else {
            // In automatic mode the smart-compression rules for this URL pick the type directly,
            // and the modules are not asked.
            int smartOrdinal = AppServices.getSmartCompressionManager().getModeForUrl(url).ordinal();
            if (smartOrdinal == 1) {
                return Browser.ViewType.OBML;
            }
            if (smartOrdinal == 2) {
                return Browser.ViewType.WebviewTurbo;
            }
            if (smartOrdinal == 3) {
                return Browser.ViewType.WebviewDirect;
            }
        }
        return Browser.ViewType.WebviewTurbo;
    }

    /**
     * Asks each module of the requested engine to resolve the URL. When two modules return
     * different types, it retries once with fallback set, and if they still disagree it keeps the
     * requested type. For example, OBML against WebviewTurbo triggers the retry. No answers at all
     * also yield the requested type.
     */
    public final Browser.ViewType resolveModeWithFallback(String url, String baseUrl, Browser.ViewType mode, boolean fallback) {
        Browser.ViewType match = null;
        for (BrowserFactory module : this.modules) {
            if (module.getEngine() != mode.engine)
                continue;
            Browser.ViewType resolved = module.resolveMode(url, baseUrl, fallback);
            if (resolved != null) {
                // Modules disagree: retry once in fallback mode, then keep the requested mode
                if (match != null && match != resolved) {
                    if (!fallback) {
                        return resolveModeWithFallback(url, baseUrl, mode, true);
                    }
                    return mode;
                }
                match = resolved;
            }
        }
        return (match != null) ? match : mode;
    }

    @Override
    public Browser.ViewType getDefaultMode() {
        return this.defaultMode;
    }

    /**
     * Recomputes defaultMode from the current compression setting. Existing tabs keep their types.
     */
    public final void refreshMode() {
        this.defaultMode = modeFromCompression(LeanplumManager.getSettingsManager().getCompressionMode());
    }

    @Override
    public void dismissContextMenu() {
        ContextMenuDialog dialog = this.pendingDialog;
        if (dialog != null) {
            ((ContextMenuDialogView) dialog).dismiss();
            this.pendingDialog = null;
        }
    }

    /**
     * Only tablet layout has a tab bar to ask, and elsewhere the result is null.
     */
    public final BrowserTab findTabInTabBarInstance(BrowserTab tab) {
        if (!LeanplumManager.getSettingsManager().isTabletLayout()) {
            return null;
        }
        return ((TabBar)getActivity().findViewById(R.id.tab_bar)).fallbackTab(tab);
    }

    @Override
    public BrowserTab createTabInManager(Browser.Mode target, BrowserTab tab, boolean background, String url, Browser.NavigationReason reason, String referrer) {
        return AppServices.getSortingProvider().createTab(target, tab, background, url, reason, referrer);
    }

    public void setSnackbarHolder(SnackbarQueue snackbarHolder) {
        this.snackbarHolder = snackbarHolder;
    }

    /**
     * Every module's state and the GL UI's default target share this toolbar.
     */
    public void setTopToolbar(TopToolbarContainer topToolbar) {
        this.topToolbar = topToolbar;
        for (BrowserFactory module : this.modules) {
            ((BrowserState)module.getState()).toolbar = topToolbar;
        }
        ((BrowserState)this.defaultToolbarTarget).toolbar = topToolbar;
    }

    /**
     * A module added after the fragment is resumed is resumed at once, so it matches the lifecycle
     * of modules added earlier.
     */
    public void addModule(BrowserFactory module) {
        this.modules.add(module);
        module.initialize();
        if (isResumed()) {
            module.onResume();
        }
    }

    public final void storePreference(String path, String key) {
        SharedPreferences.Editor editor = AppServices.getPreferences(PrefCategory.BROWSER_FRAGMENT).edit();
        editor.putString(key, path);
        editor.apply();
    }

    /**
     * Stored in the bounded cache that resolveModeForLink checks first.
     */
    @Override
    public void cacheModeForUrl(String url, Browser.ViewType mode) {
        this.modeCache.put(url, mode);
    }

    /**
     * The page is attached to the container and dismissed straight away. It stays hidden until
     * showPage makes it visible.
     */
    @Override
    public void attachPage(NewsEvent view) {
        FrameLayout container = this.browserContainer;
        OperaPageView page = (OperaPageView) view;
        page.attachTo(container);
        page.dismiss();
    }

    public BrowserTab getCurrentTab() {
        return AppServices.getSortingProvider().activeTab;
    }

    /**
     * Marks the tabs as restored even when there are none, which makes onDestroy later save the
     * active tab and detach all tabs. It returns false for an empty host, and otherwise points
     * each tab's callbacks at this fragment.
     */
    public boolean restoreTabs() {
        this.hasRestoredTabs = true;
        if (AppServices.getSortingProvider().getTabCount() == 0)
            return false;
        for (ContentTab b : (List<ContentTab>) (List) AppServices.getSortingProvider().tabs)
            b.setCallbacks(this);
        return true;
    }

    public void setTabCoordinator(DialogQueue tabCoordinator) {
        this.tabCoordinator = tabCoordinator;
    }

    /**
     * The toolbar height, plus the viewport's y value in classic layout only. A 56 px toolbar with
     * viewportY 20 gives 76.
     */
    public int getTopOffset() {
        int top = this.topToolbar.getToolbarHeight();
        if (LeanplumManager.getSettingsManager().isClassicLayout())
            top += this.viewportY;
        return top;
    }

    @Override
    public int getContentWidth() {
        return this.browserContainer.getWidth();
    }

    /**
     * The main UI's measured height minus the top placeholder, and minus the bottom container
     * unless it is GONE. For 1000 px with a 60 px top and an 80 px bottom the result is 860.
     */
    @Override
    public int getContentHeight() {
        View layout = getActivity().findViewById(R.id.main_ui);
        View topContainer = layout.findViewById(R.id.top_toolbar_placeholder);
        View bottomContainer = layout.findViewById(R.id.bottom_toolbar_container);
        int height = layout.getMeasuredHeight() - topContainer.getMeasuredHeight();

        if (bottomContainer.getVisibility() != View.GONE)
            height -= bottomContainer.getMeasuredHeight();
        return height;
    }

    public BrowserProblemsManager getProblemsManager() {
        return this.problemsManager;
    }

    public void putProvider(String key, HostProvider state) {
        this.hostProviders.put(key, state);
    }

    public boolean hasProviderFor(String key) {
        return this.hostProviders.containsKey(key);
    }

    /**
     * The provider stored under the literal key "default".
     */
    @Override
    public HostProvider getDefaultProvider() {
        return this.hostProviders.get("default");
    }

    /**
     * Looked up by the URI's host. A host with no entry gives null.
     */
    @Override
    public HostProvider getProviderForUri(Uri uri) {
        return this.hostProviders.get(uri.getHost());
    }

    /**
     * Creating a non-OBML view while the Webview tab sum is already 4 or more posts a
     * PostRunnable. The view comes from the first module of the target engine, or null when none
     * matches.
     */
    @Override
    public BrowserView createViewForMode(Browser.ViewType target, Browser.Mode mode) {
        if (target != Browser.ViewType.OBML && countTabs(Browser.Engine.Webview) >= 4) {
            (new Handler()).post(new PostRunnable(this));
        }
        for (int i = 0; i < this.modules.size(); i++) {
            if (this.modules.get(i).getEngine() == target.engine)
                return this.modules.get(i).createView(target, mode);
        }
        return null;
    }

    /**
     * Internal UI URLs open in OBML, and the two ad-tag schemes get their own webview types. Every
     * other URL uses defaultMode.
     */
    public final ContentTab newPageTab(Browser.Mode target, String url, Browser.NavigationReason type) {
        Browser.ViewType mode;
        if (UrlUtils.isOperauiUrl(url)) {
            mode = Browser.ViewType.OBML;
        } else if (GoogleTagProvider.instance.getTag().equals(UrlUtils.getScheme(url))) {
            mode = Browser.ViewType.GoogleTagSdkOperaAdPageWebview;
        } else if (FacebookTag.instance.getTag().equals(UrlUtils.getScheme(url))) {
            mode = Browser.ViewType.FacebookTagOperaAdPageWebview;
        } else {
            mode = this.defaultMode;
        }
        ContentTab tab = new ContentTab(
          createViewForMode(mode, target),
          this.resourceLoader
        );
        tab.setCallbacks(this);
        if (type == Browser.NavigationReason.External)
            tab.openedExternally = true;
        return tab;
    }

    /**
     * The error page is inflated once and then reused. It is attached to the first module whose
     * engine matches the current tab's type, and shown if it exists.
     */
    @Override
    public void showErrorPage() {
        for (BrowserFactory module : this.modules) {
            if (!module.getEngine().equals((getCurrentTab().getType()).engine)) {
                continue;
            }
            if (this.errorPage == null)
                this.errorPage = ErrorPage.inflate(this.browserContainer, this.pullSpinner);
            module.attachView(this.errorPage);
            break;
        }
        if (this.errorPage != null) {
            this.errorPage.show();
        }
    }

    public void setPullSpinner(PullSpinner pullSpinner) {
        this.pullSpinner = pullSpinner;
    }

    @Override
    public void hideErrorPage() {
        if (this.errorPage != null) {
            this.errorPage.hide();
        }
    }

    public void setFullscreenCallback(FullscreenCallback callback) {
        this.fullscreenCallback = callback;
    }

    /**
     * The shared GL surface is found through the root view, because it sits outside
     * browserContainer.
     */
    public final MiniGLView getPushTrackerView() {
        return (MiniGLView)this.browserContainer.getRootView().findViewById(R.id.multi_renderer_gl_surface_view);
    }

    public boolean isFullscreen() {
        return this.fullscreen;
    }

    /**
     * Resets every module and drops the error page, so the next showErrorPage inflates a new one.
     */
    public void resetModulesAndError() {
        for (int i = 0; i < this.modules.size(); i++) {
            this.modules.get(i).reset();
        }
        this.errorPage = null;
    }

    /**
     * Has no effect unless setSyncMode saved a mode. After restoring, the saved mode is cleared so
     * the next sync call saves again.
     */
    public void restoreDisplayMode() {
        Browser.Mode saved = this.savedDisplayMode;
        if (saved != null) {
            setDisplayMode(saved);
            this.savedDisplayMode = null;
        }
    }

    /**
     * Entering never uses re-entry here. Leaving goes through setFullscreen so the callback is
     * told.
     */
    public void toggleFullscreen() {
        if (!isFullscreen()) {
            enterFullscreen(false);
        } else {
            setFullscreen(false);
        }
    }

    /**
     * A visible error page consumes back. A bitmap of it, offset up by the toolbar height, is
     * delivered asynchronously. Otherwise the callback gets null at once and back is not consumed.
     */
    @Override
    public boolean onBackPressed(final Browser.ResultCallback pageBitmap) {
        RelativeLayout layout = this.errorPage;
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            BitmapUtil.captureViewToCallback(this.errorPage, -this.topToolbar
                    .getToolbarHeight(), -1, new Browser.ResultCallback() {
                @Override
                public void onResult(BitmapHandle result) {
                    pageBitmap.onResult(result);
                }
            });
            return true;
        }
        pageBitmap.onResult((BitmapHandle) null);

        return false;
    }

    /**
     * Runs only when cookie sync is enabled and the URL is a sync URL. The directory is removed on
     * the background executor.
     */
    public void clearServiceWorkerCache(final String url) {
        if (CookiesSyncManager.isEnabled() && CookiesSyncManager.getInstance().isSyncUrl(url)) {
            AppServices.getExecutor().backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    MainThreadUtils.assertBackgroundThread();
                    String dirName;
                    if (url != null) {
                        // The directory name is the SHA-1 hex of the URL's cache key. If hashing
                        // yields null, nothing is deleted.
                        dirName = BrowserUtils.sha1Hex(BrowserUtils.buildCacheKey(url));
                        if (dirName == null) {
                            return;
                        }
                    } else {
                        dirName = "";
                    }

                    File dataDir = PackageUtils.getDataDir(AppServices.getAppContext());
                    File serviceWorkerCacheDirToDelete = new File(dataDir.getPath() + "/Service Worker/CacheStorage/" + dirName);
                    if (serviceWorkerCacheDirToDelete.exists()) {
                        FileCopier.deleteRecursively(serviceWorkerCacheDirToDelete);
                    }
                }
            });
        }
    }

    /**
     * Makes the tab the host's active tab, which leads to activateTab through TabEventListener.
     * onDestroy passes null to clear it.
     */
    public final void addTabToManager(BrowserTab tab) {
        AppServices.getSortingProvider().setActiveTab(tab);
    }
}
