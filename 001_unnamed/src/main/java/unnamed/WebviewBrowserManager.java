/*
 * Runs the WebView browser engine: it looks up a container in the activity, creates WebView-based
 * browser views inside it, and keeps one saved cookie set per browsing mode in the Turbo
 * preferences. Loading the class restores the default cookies, resets the stored mode to Default
 * and schedules cookie-controller setup two seconds later; initialize and onPause set the
 * controller up directly if they run first. setMode swaps cookie sets through CookieSyncController
 * and the keys "cm.default_cs.2" and "cm.private_cs". BrowserEventHandler applies settings and
 * clear-data events from the event bus.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.FrameLayout;

import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserProblemsManager;
import com.opera.android.browser.ClearCookiesAndDataOperation;
import com.opera.android.browser.ClearPasswordsOperation;
import com.opera.android.browser.ClearPrivateDataOperation;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;
import com.opera.android.turbo.TurboProxy;
import com.opera.mini.nativc.R;

import java.util.List;

public class WebviewBrowserManager implements BrowserFactory {

    public final WebviewConfig webviewConfig;
    public final BrowserProblemsManager problemsManager;
    public Activity activity;
    /**
     * Set by initialize and null until then, so createView, attachView, setVisibility,
     * requestFocus and getContainerContext must not run earlier.
     */
    public FrameLayout containerView;
    public final BrowserState browserState = new BrowserState();
    /**
     * True from construction until the first onResume, and again after each onPause.
     */
    public boolean paused = true;

    static {
        // Runs once when the class loads. The saved mode is read before clearPrivateData
        // overwrites it with Default, so a session that ended in Private mode still has its web
        // storage and cache wiped.
        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.TURBO);
        if (prefs.getInt("in_mode", Browser.Mode.Default.value) == Browser.Mode.Private.value) {
            WebStorage.getInstance().deleteAllData();
            WebStateController.clearCache(true);
        }
        // Restores the default cookie set, and clearPrivateData then drops any saved private set,
        // so each process starts in Default mode.
        loadCookies("cm.default_cs.2");
        clearPrivateData();
        prefs.edit().remove("cm.default_cs").apply();
        MainThreadUtils.postDelayed(new DelayedTask(), 2000L);
    }

    /**
     * Sets up the cookie controller once start-up has settled and pushes its cookies to the
     * WebView.
     */
    public static class DelayedTask implements Runnable {
        @Override
        public void run() {
            CookieSyncController.ensureInitialized();
            syncCookies();
        }
    }

    public final Context getContainerContext() {
        return containerView.getContext();
    }

    // Restores the cookies stored under the given key and removes them from the preferences.
    public static void loadCookies(String job) {
        List<CookieEntry> cookies;
        // A missing key or a value that parses to null adds nothing to the controller.
        if ((cookies = BrowserUtils.parseEntries(AppServices.getPreferences(PrefCategory.TURBO).getString(job, null))) != null) {
            CookieSyncController.addCookies(true, cookies);
        }
        // The key is removed whether or not cookies were parsed, so a saved set is loaded at most
        // once until setMode writes it again.
        AppServices.getPreferences(PrefCategory.TURBO).edit().remove(job).apply();
        // Sync is skipped before the controller is initialized or while WebStateController blocks
        // it; syncCookies uses the same guard.
        if (CookieSyncController.isInitialized() && !WebStateController.cookieSyncBlocked) {
            CookieSyncManager.getInstance().sync();
        }
        CookieStoreObserver.onStoreLoaded("cm.default_cs.2".equals(job));
    }

    /**
     * Drops the saved private cookie set and stores Default as the current mode; the cookies
     * already in CookieSyncController stay. The debug message is sent only when a Turbo proxy
     * exists.
     */
    public static void clearPrivateData() {
        TurboProxy proxy = TurboManager.getProxy();
        if (proxy != null) {
            proxy.sendDebugMessage("CPRIVDATA");
        }
        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.TURBO);
        prefs.edit().remove("cm.private_cs").apply();
        prefs.edit().putInt("in_mode", Browser.Mode.Default.value).apply();
    }

    public static void syncCookies() {
        if (CookieSyncController.isInitialized() && !WebStateController.cookieSyncBlocked) {
            CookieSyncManager.getInstance().sync();
        }
    }

    public WebviewBrowserManager(BrowserProblemsManager browserProblemsManager, Activity activity, WebviewConfig webviewConfig) {
        this.problemsManager = browserProblemsManager;
        this.activity = activity;
        this.webviewConfig = webviewConfig;
    }

    @Override
    public Browser.Engine getEngine() {
        return Browser.Engine.Webview;
    }

    @Override
    public void initialize() {
        containerView = (FrameLayout) activity.findViewById(R.id.webview_container_view);
        // Adds a small white view to the container on newer platforms.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
        View testView = new View(containerView.getContext());
        testView.setFocusable(false);
        testView.setBackgroundColor(Color.WHITE);
        testView.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(100,100);
        layoutParams.topMargin = 200;
        layoutParams.leftMargin = 200;
        containerView.addView(testView,layoutParams);
        }
        PasswordVault<PasswordVault.ImportOptions> tmpPasswordVault;
        // The WebView password import runs only when its task is ready, and the storage type is
        // marked completed only when the import returns SUCCESS.
        if ((tmpPasswordVault = AppServices.getTaskIfReady(PasswordVault.StorageType.WEBVIEW_PASSWORDS)) != null
                && tmpPasswordVault.runImport(activity, null) == PasswordVault.ImportResult.SUCCESS) {
            FeatureFlags.markCompleted(PasswordVault.StorageType.WEBVIEW_PASSWORDS);
        }
        EventBus.register(new BrowserEventHandler(), EventBus.Group.Main);
        // Cookies are accepted for every setting value except DISABLED; onSettingChanged reapplies
        // the same rule.
        CookieManager.getInstance().setAcceptCookie(LeanplumManager.getSettingsManager().getAcceptCookies() != SettingsManager.AcceptCookies.DISABLED);
        // The pages' cookie sync (onPageStarted, onProgressChanged) needs the WebView's syncer made.
        CookieSyncController.ensureInitialized();
    }

    @Override
    public void onResume() {
        paused = false;
    }

    @Override
    public void onPause() {
        // The order matters: pending changes go to the store, the store is flushed, and a
        // start/stop sync pushes them out before the manager is marked paused. A pause before the
        // delayed start-up task ran sets the controller up first.
        CookieSyncController.ensureInitialized();
        CookieSyncController.flushPending();
        CookieSyncController.store.flush();
        CookieSyncManager.getInstance().startSync();
        CookieSyncManager.getInstance().stopSync();
        paused = true;
    }

    @Override
    public void show() {

    }

    @Override
    public void dismiss() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void setVisibility(int visibility) {
        containerView.setVisibility(visibility);
    }

    @Override
    public void attachView(View view) {
        // A view already in the container is left as it is; one with another parent is detached
        // first, since ViewGroup.addView throws if the child still has a parent.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup == containerView) {
            return;
        }
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        containerView.addView(view);
    }

    @Override
    public Browser.ViewType resolveMode(String url, String referrer, boolean privateTab) {
        if (!url.startsWith("opera:") && !url.startsWith("ftp:")) {
            if (privateTab) {
                return null;
            } else {
                // Only URLs that the proxy classifies as 253 are opened in OBML.
                TurboProxy turboProxy = TurboManager.getProxy();
                // A negative proxy port is treated as unavailable, so the URL is not sent to
                // OBML.
                if (turboProxy.getPort() < 0 || turboProxy.slotForUrl(url, referrer) != 253) {
                    return null;
                }
            }
        }
        return Browser.ViewType.OBML;
    }

    @Override
    public BrowserView createView(Browser.ViewType viewType, Browser.Mode mode) {
        // Reader and the two ad view types get their own subclasses; every other type gets a
        // TrackedWebviewBrowserView with the config and a timeout from the settings.
        WebviewBrowserView webView = null;
        if (viewType == Browser.ViewType.Reader) {
            webView = new ReaderWebView(getContainerContext(), viewType, mode);
        } else if (viewType == Browser.ViewType.GoogleTagSdkOperaAdPageWebview) {
            webView = new GoogleAdWebView(getContainerContext(), viewType, mode);
        } else if (viewType == Browser.ViewType.FacebookTagOperaAdPageWebview) {
            webView = new FacebookAdWebView(getContainerContext(), viewType, mode);
        } else {
            int turboDataThresholdMs = MiniSettingsConfig.getInstance().getSettings().timeoutMs;
            webView = new TrackedWebviewBrowserView(getContainerContext(), viewType, mode, webviewConfig, turboDataThresholdMs);
        }
        // The view links back to this manager and is added to fill the container, so callers
        // receive it already attached.
        webView.browserManager = this;
        FrameLayout webviewContainerVIew = containerView;
        webviewContainerVIew.addView(webView.getViewFor(webviewContainerVIew), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return webView;
    }

    @Override
    public void setMode(Browser.Mode mode) {
        // Saves the cookies of the current mode and loads those of the new one.
        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.TURBO);
        // The stored int is mapped back to a Mode by value; an unknown value leaves curMode null,
        // which never equals the non-null mode, so the switch proceeds.
        int curModeValue = prefs.getInt("in_mode", Browser.Mode.Default.value);
        Browser.Mode curMode = null;
        for (Browser.Mode m : Browser.Mode.values()) {
            if (m.value == curModeValue) {
                curMode = m;
                break;
            }
        }
        if (mode == curMode) return;
        // Before the controller is initialized, the current cookies are neither saved nor cleared.
        // Otherwise, in Default or Private mode pending changes are flushed first so getAll
        // includes them, the set is saved under that mode's key, and the controller is emptied.
        if (CookieSyncController.isInitialized()) {
            if (curMode == Browser.Mode.Default || curMode == Browser.Mode.Private) {
                CookieSyncController.flushPending();
                CookieSyncController.store.flush();
                List<CookieEntry> cookies = CookieSyncController.store.getAll();
                String job = curMode == Browser.Mode.Default ? "cm.default_cs.2" : "cm.private_cs";
                String value = BrowserUtils.serializeEntries(cookies);
                AppServices.getPreferences(PrefCategory.TURBO).edit().putString(job, value).apply();
            }
            CookieSyncController.clear();
        }
        // Example: Default to Private saves the default set under "cm.default_cs.2", loads and
        // removes "cm.private_cs", turns on proxy private mode, deletes web storage and keeps the
        // cache. Going back saves under "cm.private_cs", loads the default set and also clears the
        // cache.
        prefs.edit().putInt("in_mode", mode.value).apply();
        if (mode == Browser.Mode.Default || mode == Browser.Mode.Private) {
            loadCookies(mode != Browser.Mode.Default ? "cm.private_cs" : "cm.default_cs.2");
        }
        TurboManager.getProxy().setPrivateMode(mode != Browser.Mode.Default);
        WebStorage.getInstance().deleteAllData();
        if (mode != Browser.Mode.Private) {
            WebStateController.clearCache(true);
        }
    }

    @Override
    public FlagContainer getState() {
        return browserState;
    }

    @Override
    public boolean requestFocus() {
        return containerView.requestFocus();
    }

    /**
     * Registered on the main event group by initialize; as an inner class it reaches the manager's
     * container context.
     */
    public class BrowserEventHandler {
        @Timed
        public void onSettingChanged(SettingChangedEvent settingChangedEvent) {
            if ("accept_cookies".equals(settingChangedEvent.key)) {
                CookieManager.getInstance().setAcceptCookie(LeanplumManager.getSettingsManager().getAcceptCookies() != SettingsManager.AcceptCookies.DISABLED);
            }
        }

        @Timed
        public void onClearPrivateData(ClearPrivateDataOperation clearPrivateDataOperation) {
            clearPrivateData();
        }

        @Timed
        public void onClearPasswords(ClearPasswordsOperation clearPasswordsOperation) {
            WebViewDatabase.getInstance(getContainerContext()).clearUsernamePassword();
        }

        @Timed
        public void onClearCookiesAndData(ClearCookiesAndDataOperation clearCookiesAndDataOperation) {
            // Empties the live cookies and both saved sets, so neither mode restores old cookies
            // on a later setMode or restart.
            CookieSyncController.clear();
            AppServices.getPreferences(PrefCategory.TURBO).edit().remove("cm.private_cs").remove("cm.default_cs.2").apply();
            WebStateController.clearCache(true);
            WebStorage.getInstance().deleteAllData();
            WebViewDatabase.getInstance(AppServices.appContext).clearFormData();
            WebStateController.getWebView().clearSslPreferences();
            // WebView.clearClientCertPreferences exists only from Lollipop on; it is given a null
            // callback, so no completion is reported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WebView.clearClientCertPreferences(null);
            }
        }
    }
}
