/*
 * Implements a browser view on top of the platform WebView: the outer class configures the WebView
 * and drives loads, reloads, history restore, find, pausing and downloads, reporting URL, title,
 * progress and security state to its Host. TurboWebViewClient takes the navigation, error, SSL and
 * resource callbacks, tracks load timing and video watch time, and checks subresource requests
 * against RuleLoader's white and black lists; ChromeClient handles popups, fullscreen views,
 * JavaScript dialogs, permissions and file choosers. The clients and the outer view share plain
 * fields such as navigationReason, loadStartTime, mainFrameUri, restoringState and the
 * BackForwardListCache that mirrors WebView history. setHost and the browserManager field must be
 * set before loading, since most paths dereference them, and remove() ends the view by unhooking
 * the clients and destroying the WebView on a later main-thread turn.
 */
package com.opera.android.browser.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.opera.android.OperaMainActivity;
import com.opera.android.analytics.YoutubeEvent;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserFindResultEvent;
import com.opera.android.browser.CertificateErrorEvent;
import com.opera.android.browser.FailedPageLoadEvent;
import com.opera.android.browser.FullscreenModeChangedEvent;
import com.opera.android.browser.MediaLinksChangedEvent;
import com.opera.android.browser.PageLoadTimeTracker;
import com.opera.android.browser.ProtocolsHandler;
import com.opera.android.browser.TurboPageLoadInfoEvent;
import com.opera.android.browser.UserAgent;
import com.opera.android.browser.dialog.SecurityWarningSheet;
import com.opera.android.custom_views.PullSpinner;
import com.opera.android.downloads.media.MediaDownloadsFragment;
import com.opera.android.favorites.FavoriteManager;
import com.opera.android.libturbo.Proxy;
import com.opera.android.settings.SettingsManager;
import com.opera.android.turbo.TurboProxy;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.IntConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import unnamed.Action;
import unnamed.AdsStats;
import unnamed.AlertDialogBuilder;
import unnamed.AppServices;
import unnamed.AuthenticationDialogProvider;
import unnamed.BackForwardListCache;
import unnamed.BitmapHandle;
import unnamed.BitmapPool;
import unnamed.BlobDownloadHandler;
import unnamed.BrowserTab;
import unnamed.BrowserFactory;
import unnamed.BrowserView;
import unnamed.ByteString;
import unnamed.Callback;
import unnamed.CertificateInfo;
import unnamed.ClientInfoJsInterface;
import unnamed.CommentItem;
import unnamed.CommentQuery;
import unnamed.CommentRef;
import unnamed.DeviceUtils;
import unnamed.ContextMenuSpec;
import unnamed.CookieSyncController;
import unnamed.CustomMediaDownloadsFragment;
import unnamed.DecompressedPage;
import unnamed.DeviceCapabilities;
import unnamed.Download;
import unnamed.DownloadRequest;
import unnamed.DownloadPaths;
import unnamed.DownloadUtils;
import unnamed.ErrorConverter;
import unnamed.EvaluatingWebView;
import unnamed.EventBus;
import unnamed.HandledErrorReporter;
import unnamed.ExternalIntentLauncher;
import unnamed.OverscrollWebView;
import unnamed.FailureType;
import unnamed.FavoriteItem;
import unnamed.FileCopier;
import unnamed.PlatformClientInfo;
import unnamed.MiniSettingsConfig;
import unnamed.FileChooserSupport;
import unnamed.FileChooserUtils;
import unnamed.NavigationHistoryEntry;
import unnamed.InstallIds;
import unnamed.LazyTask;
import unnamed.LeanplumManager;
import unnamed.MediaLink;
import unnamed.MediaPermissionCallback;
import unnamed.MediaTypeMap;
import unnamed.ModernWebView;
import unnamed.AdSlotController;
import unnamed.PageCommitTask;
import unnamed.PageLoadState;
import unnamed.PermissionPrompt;
import unnamed.PermissionPromptUtils;
import unnamed.PostDownloadHandler;
import unnamed.ConfirmDialog;
import unnamed.RuleLoader;
import unnamed.SavedPageItem;
import unnamed.SavedPageLoadResult;
import unnamed.ScriptInjector;
import unnamed.HistoryEntryImpl;
import unnamed.ScriptTarget;
import unnamed.SearchEnginesJsInterface;
import unnamed.SessionTracker;
import unnamed.NavigationHistoryImpl;
import unnamed.StreamUtils;
import unnamed.BuilderUtil;
import unnamed.Subscribe;
import unnamed.SystemWebView;
import unnamed.TabHost;
import unnamed.TabNavigator;
import unnamed.TabNavigatorBase;
import unnamed.TabParams;
import unnamed.TabView;
import unnamed.MainThreadUtils;
import unnamed.TurboEventTracker;
import unnamed.TurboManager;
import unnamed.TurboProxyToggle;
import unnamed.TrustStore;
import unnamed.UrlUtils;
import unnamed.ValueConsumer;
import unnamed.WebArchiver;
import unnamed.WebCommentBridge;
import unnamed.BrowserUtils;
import unnamed.WebviewBrowserManager;
import unnamed.WebviewConfig;
import unnamed.WebviewDownload;

public abstract class WebviewBrowserView implements BrowserView {
    /**
     * Version tokens parsed from the first user agent given to buildUserAgent: [0] the WebKit
     * version, [1] the Version or Release value, [2] the Chrome version or null, [3] "; wv" or an
     * empty string. Static, so every view shares them and they are never parsed again.
     */
    public static String[] uaVersionParts;
    /**
     * Script read from a raw resource on first use by injectPageScripts and kept for all views;
     * only used before KitKat.
     */
    public static String exploitFixScript;
    /**
     * Extensions that isNotImage treats as images; the URL's extension is lowercased before the
     * lookup.
     */
    public static final HashSet<String> IMAGE_EXTENSIONS = new HashSet<>(Arrays.asList(new String[]{"bmp", "png", "jpg",
            "gif", "jpeg", "tiff", "svg", "webp", "jfif", "pjp", "pjpeg", "xpm"}));
    /**
     * Common names of certificates that raised an SSL error. Static, so once a name is added every
     * view reports pages whose certificate is issued to that name as unsecure for the rest of the
     * process.
     */
    public static final Set<String> unsecureCertNames = new HashSet<>();
    /**
     * Page URLs on which an https page loaded a plain-http resource; filled by onLoadResource and
     * read by updateSecureState across all views.
     */
    public static final Set<String> mixedContentHosts = new HashSet<>();
    /**
     * Blank clients installed by remove() so WebView callbacks arriving after removal reach no
     * view state.
     */
    public static final WebViewClient EMPTY_WEB_VIEW_CLIENT = new WebViewClient();
    public static final WebChromeClient EMPTY_CHROME_CLIENT = new WebChromeClient();
    /**
     * Fullscreen workaround script, read on the first get() and injected only when
     * isLegacyChromeVersion is true.
     */
    public static final LazyTask<String> fullscreenFixScript = LazyTask.fromCallable(() -> FileCopier
            .readRawResource(AppServices.getAppContext(), com.opera.mini.nativc.R.raw.chromium73_fullscreen_fix));
    /**
     * Source of the request ids that loadUrl, reload and onPageStarted give each timing record.
     */
    public static final Random random = new Random();
    /**
     * Content-blocking rules, created on the first checked request and shared by every view.
     */
    public static final LazyTask<RuleLoader> ruleLoaderLazy = new LazyTask<RuleLoader>() {
        @Override
        public RuleLoader compute() {
            return new RuleLoader();
        }
    };
    /**
     * Empty text body returned for a blocked request that is not an image.
     */
    public static final WebResourceResponse EMPTY_RESPONSE = new WebResourceResponse("text/plain", "UTF-8",
            new ByteArrayInputStream(new byte[0]));
    /**
     * Image bytes returned as image/webp in place of a blocked image request.
     */
    public static final byte[] WEBP_PLACEHOLDER = Base64.decode("UklGRhoAAABXRUJQVlA4TA0AAAAvAAAAEAcQERGIiP4HAA==", Base64.DEFAULT);
    /**
     * Script evaluated in WebviewTurbo views once progress completes and after each finished page.
     */
    public static final LazyTask<String> xhrMarkerScript = LazyTask.fromCallable(() -> FileCopier
            .readRawResource(AppServices.getAppContext(), com.opera.mini.nativc.R.raw.xhr_marker));
    /**
     * Idle window for video watch-time sessions: a session ends once no playing report has arrived
     * for this long, 60 000 ms.
     */
    public static final long PAGE_STOP_DELAY_MS = TimeUnit.SECONDS.toMillis(60L);
    /**
     * True while the current load is of an internal page; updateProgress then ignores ticks and
     * the host shows a full bar.
     */
    public boolean loadingInternal;
    /**
     * Set by restorePendingPage when the WebView accepted a saved state; onPageStarted clears it
     * together with pendingHistory, and onReceivedTitle ignores titles until then.
     */
    public boolean restoringState;
    /**
     * History handed over by restoreHistory and not yet applied to the WebView; while non-null,
     * getNavigationHistory returns it and the next show, load, reload or history move applies it
     * through restorePendingPage.
     */
    public AdSlotController pendingHistory;
    /**
     * View that had focus before fullscreen began; it gets focus back when the custom view is
     * hidden.
     */
    public View customView;
    /**
     * Activity orientation restored when the custom view is hidden.
     */
    public int savedOrientation;
    /**
     * Non-null only while a fullscreen custom view is shown; onHideCustomView and onPause test it.
     */
    public View customViewContainer;
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * URL of a typed navigation; updateHistoryState moves it into referrerUrl when the history
     * entry changes and then clears it.
     */
    public String typedUrl;
    public String referrerUrl;
    public PullSpinner pullSpinner;
    public Disposable pendingSavedPageLoad;
    /**
     * Last main-frame error code from handleError, 0 for a clean load; reset on each load, reload
     * and page start, and passed on to browserState as an error flag.
     */
    public int loadErrorCode;
    public BrowserView.Host host;
    public TabHost.BrowserTabListener browserListener;
    /**
     * Set by the owner after construction; stop(), the error paths and the page callbacks
     * dereference it, so it must be in place before the first load.
     */
    public WebviewBrowserManager browserManager;
    /**
     * Why the current navigation began. Volatile because shouldInterceptRequest reads it on
     * request threads to skip blocking for Ad navigations; resetLoadState clears it when a page
     * finishes.
     */
    public volatile Browser.NavigationReason navigationReason;
    /**
     * Timing record of the current load, made by loadUrl, reload or onPageStarted and cleared once
     * reported or reset; the id in its reportEvent tags Turbo navigation reports.
     */
    public PageLoadTimeTracker loadTimeTracker;
    public final ChromeClient chromeClient = new ChromeClient();
    public final PageState pageState = new PageState();
    public final DownloadListener downloadListener = new DownloadStartListener();
    /**
     * Last value passed to setVisible; onPause and onResume act only while it is true.
     */
    public boolean visible = false;
    /**
     * True while the WebView is paused through pauseWebView and not yet resumed, which keeps pause
     * and resume calls balanced.
     */
    public boolean pausedPending = false;
    public boolean destroyed = false;
    /**
     * While true, schedulePause and PauseTask may pause the WebView; showing, resuming or pausing
     * the view sets it false, and hiding it during a load sets it true so the pause waits for the
     * load to end.
     */
    public boolean resumeAllowed = true;
    /**
     * Set by reload() and consumed by the next onPageStarted, where it turns off load-time
     * reporting and keeps the open from being passed to the main activity; also handed to the
     * beforeunload dialog.
     */
    public boolean reloadPending = false;
    /**
     * Media links of the current page; cleared with a MediaLinksChangedEvent on each load and page
     * start, and read by downloadMedia.
     */
    public final List<MediaLink> mediaLinks = new ArrayList<>();
    /**
     * Time the Turbo proxy sent the current request, from TurboRequestSentEvent, or -1 when
     * unknown.
     */
    public long turboRequestTime = -1L;
    public final PauseTask pauseTask = new PauseTask();
    public final ContextMenuHost contextMenuHost = new ContextMenuHost();
    /**
     * Cache id of the history entry last reported to the host, so updateHistoryState can tell a
     * new entry from an update of the same one.
     */
    public int lastHistoryIndex = -1;
    /**
     * Page scale from the latest onScaleChanged.
     */
    public float zoomScale = 1.0F;
    /**
     * Ready listeners still waiting out their 200 ms delay; remove() cancels and clears them.
     */
    public final List<DelayedCallbackTask> delayedCallbacks = new ArrayList<>();
    /**
     * Added to TurboManager's download handlers in the constructor and removed in remove().
     */
    public final PostDataHandler postDataHandler = new PostDataHandler(this);
    /**
     * Forwards comment outcomes to the page through commentBridge: post, delete and vote starts
     * report success at once, finished deletes and votes only report failures, and a finished post
     * reports success again or an error.
     */
    public final CommentItem commentListener = new CommentItem() {
        @Override
        public void onPostStarted(CommentQuery query, CommentRef item) {
            WebviewBrowserView.this.commentBridge.sendReplySuccess(item);
        }

        @Override
        public void onDeleteStarted(CommentQuery query, CommentRef item, int position) {
            WebCommentBridge bridge = WebviewBrowserView.this.commentBridge;
            bridge.callEvtBus("on_delete_success", bridge.commentToJson(item));
        }

        @Override
        public void onVoteStarted(CommentQuery query, CommentRef item, boolean liked) {
            WebCommentBridge bridge = WebviewBrowserView.this.commentBridge;
            bridge.callEvtBus(liked ? "on_like_success" : "on_dislike_success", bridge.commentToJson(item));
        }

        @Override
        public void onPostFinished(CommentQuery query, boolean success, CommentRef item) {
            if (success) {
                WebviewBrowserView.this.commentBridge.sendReplySuccess(item);
            } else {
                WebviewBrowserView.this.commentBridge.sendError("reply", item);
            }
        }

        @Override
        public void onDeleteFinished(CommentQuery query, boolean success, CommentRef item, int position) {
            if (!success) {
                WebviewBrowserView.this.commentBridge.sendError("delete", item);
            }
        }

        @Override
        public void onVoteFinished(CommentQuery query, boolean success, CommentRef item, boolean liked) {
            if (!success) {
                WebviewBrowserView.this.commentBridge.sendError(liked ? "like" : "dislike", item);
            }
        }
    };
    /**
     * Advances the progress bar between WebView callbacks; ticks reach updateProgress in units of
     * 1/10000.
     */
    public final ProgressTimer progressTimer = new ProgressTimer(this::updateProgress);
    /**
     * URL last reported by updateHistoryState; null until the first report, which requestThumbnail
     * uses to spot an empty view.
     */
    public String lastLoadedUrl = null;
    /**
     * Mirror of the WebView back-forward list keyed by list index, carrying entry ids that survive
     * list trimming and state restore.
     */
    public final BackForwardListCache backForwardCache = new BackForwardListCache();
    public final TurboWebViewClient webViewClient;
    public final EvaluatingWebView webView;
    /**
     * Null for private views, so no content scripts run there.
     */
    public ScriptInjector contentScripts;
    public Browser.ViewType viewType;
    public final Browser.Mode mode;
    public final Activity activity;
    public final EventHandler eventHandler;
    public final WebArchiver webArchiver;
    public final TabNavigator navigationSupport;
    public final FileChooserSupport fileChooserSupport;
    public final BlobDownloadHandler blobHandler;
    public final WebCommentBridge commentBridge;
    /**
     * Up to three recent download URLs, newest first; handleError drops an error reported for a
     * URL found here.
     */
    public final List<String> recentDownloadUrls;

    public WebviewBrowserView(Context context, Browser.ViewType viewType, Browser.Mode mode, WebviewConfig config,
            int browserMode) {
        webViewClient = new TurboWebViewClient(config, browserMode);
        webView = createWebView(context);
        DeviceCapabilities.init();
        // Private views get no content scripts.
        if (mode != Browser.Mode.Private) {
            contentScripts = new ScriptInjector(new Callbacks());
        }
        this.viewType = viewType;
        this.mode = mode;
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        // Text autosizing only on KitKat and later with a modern WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DeviceCapabilities.modernWebView) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Playback without a user gesture is allowed only on the two Chrome builds
        // isLegacyChromeVersion matches.
        settings.setMediaPlaybackRequiresUserGesture(!isLegacyChromeVersion());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, mixed content loads in compatibility mode and third-party cookies
            // are accepted.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        settings.setPluginState(WebSettings.PluginState.OFF);
        settings.setLightTouchEnabled(false);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setNeedInitialFocus(false);
        if (!DeviceCapabilities.modernWebView) {
            // Hidden API on older WebViews, invoked reflectively
            StreamUtils.invoke(settings, "setPageCacheCapacity", new Class[]{int.class}, Integer.valueOf(10));
        }
        DeviceCapabilities.configure(webView);
        webView.getSettings().setGeolocationDatabasePath(DeviceCapabilities.geolocationDatabasePath);
        // Private views keep no form data, and the WebView never saves passwords.
        settings.setSaveFormData(this.mode != Browser.Mode.Private);
        settings.setSavePassword(false);
        applySettings();
        // A new view blocks content as the settings say, not only once they change.
        webViewClient.onSettingsChanged();
        webView.setDownloadListener(downloadListener);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        // The view starts hidden; setVisible(true) shows it.
        setWebViewVisible(false);
        webView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // The context must be an Activity or this cast throws; fullscreen video and
        // openInMainActivity use it.
        activity = (Activity) context;
        eventHandler = new EventHandler();
        registerJsInterfaces();
        // Subscribes to fullscreen and Turbo request events until remove() unregisters the
        // handler.
        EventBus.register(eventHandler);
        webArchiver = new WebArchiver(webView);
        navigationSupport = new TabNavigator(webView);
        fileChooserSupport = new FileChooserSupport(this);
        blobHandler = new BlobDownloadHandler(webView, downloadListener);
        // Lets TurboManager offer POST downloads to this view's postDataHandler.
        TurboManager.getInstance().downloadHandlers.add(postDataHandler);
        commentBridge = new WebCommentBridge(this);
        recentDownloadUrls = new ArrayList<>();
    }

    /**
     * Static setter used by goBackOrForward; returns the reason it stored.
     */
    public static Browser.NavigationReason setNavigationReason(WebviewBrowserView view, Browser.NavigationReason reason) {
        view.navigationReason = reason;
        return reason;
    }

    /**
     * Builds the user agent for a mode from version tokens of originalUA. Only the first call
     * parses; later calls reuse uaVersionParts whatever they pass. Missing WebKit or Version
     * tokens fall back to fixed values, and a missing Chrome token leaves no Chrome part and no ";
     * wv". Example: AppleWebKit/537.36, Version/4.0 and Chrome/74.0.1 give, for MOBILE, "...
     * Build/<id>; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/74.0.1 Mobile
     * Safari/537.36 OPR/...". Modes other than MOBILE, TABLET and DESKTOP return null.
     */
    public static String buildUserAgent(String originalUA, SettingsManager.UserAgentMode type) {
        if (uaVersionParts == null) {
            uaVersionParts = new String[4];
            Matcher matcher = Pattern.compile("AppleWebKit/([\\d\\.]+)").matcher(originalUA);
            if (matcher.find()) {
                uaVersionParts[0] = matcher.group(1);
            } else {
                uaVersionParts[0] = "534.24";
            }
            // Group 2 is the number, since group 1 is the Version or Release keyword.
            matcher = Pattern.compile("(Version|Release)/([\\d\\.]+)").matcher(originalUA);
            if (matcher.find()) {
                uaVersionParts[1] = matcher.group(2);
            } else {
                uaVersionParts[1] = "4.01";
            }
            matcher = Pattern.compile("Chrome/([\\d\\.]+)").matcher(originalUA);
            if (matcher.find()) {
                uaVersionParts[2] = matcher.group(1);
                // The "; wv" marker is added only when a Chrome token exists.
                uaVersionParts[3] = "; wv";
            } else {
                uaVersionParts[3] = "";
            }
        }

        String chromePart = "";
        if (uaVersionParts[2] != null) {
            chromePart = BuilderUtil.newBuilderStr(" Chrome/").append(uaVersionParts[2]).toString();
        }

        // TABLET gets the same mobile string as MOBILE.
        if ((type == SettingsManager.UserAgentMode.MOBILE) || (type == SettingsManager.UserAgentMode.TABLET)) {
            // Empty build fields get fixed placeholders so the format never has blanks.
            String osVersion = TextUtils.isEmpty(Build.VERSION.RELEASE) ? "2.2" : Build.VERSION.RELEASE;
            String deviceModel = TextUtils.isEmpty(Build.MODEL) ? "Unknown" : Build.MODEL;
            String buildId = TextUtils.isEmpty(Build.ID) ? "Unknown" : Build.ID;
            return String.format("Mozilla/5.0 (Linux; Android %s; %s Build/%s%s) AppleWebKit/%s (KHTML, like Gecko) Version/%s%s Mobile Safari/%s OPR/%s",
                    osVersion, deviceModel, buildId, uaVersionParts[3], uaVersionParts[0], uaVersionParts[1], chromePart,
                    uaVersionParts[0], "47.0.2254.146543");
        }

        if (type == SettingsManager.UserAgentMode.DESKTOP) {
            return String.format("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/%s (KHTML, like Gecko) Version/%s%s Safari/%s OPR/%s",
                    uaVersionParts[0], uaVersionParts[1], chromePart, uaVersionParts[0], "47.0.2254.146543");
        }

        return null;
    }

    /**
     * Static bridge used by requestThumbnail's Runnable.
     */
    public static BitmapHandle captureBitmapStatic(WebviewBrowserView view, BitmapPool bitmap) {
        return view.capture(bitmap);
    }

    /**
     * Copies a media link for download, naming it from the URL and its guessed MIME type when the
     * link has no name, and records that MIME type on the copy.
     */
    public static MediaLink toDownloadItem(MediaLink link) {
        String mime = UrlUtils.getMimeType(link.url);
        String fileName = TextUtils.isEmpty(link.name) ? DownloadUtils.buildFileName(null, link.url, mime, false)
                : link.name;
        MediaLink item = new MediaLink(link.url, fileName, link.type, link.referrer);
        item.mimeType = mime;
        return item;
    }

    /**
     * Feeds the WebView's current user agent to buildUserAgent; only the first string ever passed
     * is parsed, see uaVersionParts.
     */
    public static void applyUserAgent(WebView webView, SettingsManager.UserAgentMode type, WebSettings webSettings) {
        webSettings.setUserAgentString(buildUserAgent(webView.getSettings().getUserAgentString(), type));
        UserAgent.refreshUserAgent();
    }

    public static void updateUrlStateStatic(WebviewBrowserView view, String url) {
        view.updateUrlState(url);
    }

    /**
     * Syncs backForwardCache with the WebView list and reports a new or changed entry to the host.
     * Keys past the list end are dropped, a list that lost its first entry shifts the cache down,
     * then the current index gets a new or updated entry. If the entry id and URL equal the last
     * report, only the title is refreshed when titleChanged; otherwise host.onHistoryChanged and
     * updateUrlState run and the id and URL are stored. Called from doUpdateVisitedHistory,
     * onPageFinished and onReceivedTitle.
     */
    public static void updateHistoryState(WebviewBrowserView view, boolean titleChanged) {
        WebBackForwardList list = view.webView.copyBackForwardList();
        WebHistoryItem currentItem = list.getCurrentItem();
        if (currentItem != null) {
            // Internal pages are reported under their internal URL rather than the loadable one.
            String internalUrl = DeviceCapabilities.getInternalUrl(currentItem.getUrl());
            String url;
            if (internalUrl != null) {
                url = internalUrl;
            } else {
                url = currentItem.getUrl();
            }
            String originalUrl = internalUrl == null ? view.webView.getOriginalUrl() : internalUrl;
            // Recomputes the saved page's online URL that reload uses.
            view.pageState.resolveOnlineUrl(url);
            BackForwardListCache cache = view.backForwardCache;
            if (cache.entries.size() != 0) {
                SparseArray<BackForwardListCache.Entry> entries = cache.entries;
                SparseArray<BackForwardListCache.Entry> remaining;
                // Drop cached entries beyond the end of the WebView's list
                for (int keyAt = entries.keyAt(entries.size() - 1); keyAt >= list.getSize();
                        keyAt = remaining.keyAt(remaining.size() - 1)) {
                    cache.entries.remove(keyAt);
                    remaining = cache.entries;
                }
                // The shift check runs only for lists of three or more entries, no longer than the
                // cache, with the current entry last.
                if (list.getSize() > 2 && list.getSize() <= cache.entries.size()
                        && list.getCurrentIndex() == list.getSize() - 1) {
                    // Detect a list shifted by one entry and shift the cache accordingly
                    String previousUrl = null;
                    int index = 0;
                    boolean allSame = true;
                    // Compares list item i with cached key i+1. Example: cache A,B,C,D and list
                    // B,C,D,E: B, C and D match keys 1 to 3 and differ from each other, so the
                    // cache becomes B,C,D at keys 0 to 2 and E is created at key 3. If all
                    // compared URLs are equal nothing shifts, and any mismatch stops the check.
                    while (true) {
                        if (index >= list.getSize() - 1) {
                            if (allSame) {
                                break;
                            }
                            int size = cache.entries.size();
                            SparseArray<BackForwardListCache.Entry> shifted = new SparseArray<>(size);
                            for (int i = 1; i < size; i++) {
                                int key = cache.entries.keyAt(i);
                                shifted.append(key - 1, cache.entries.get(key));
                            }
                            cache.entries = shifted;
                            cache.createEntry(list.getCurrentItem(), list.getCurrentIndex());
                            break;
                        }
                        int next = index + 1;
                        BackForwardListCache.Entry entry = cache.entries.get(next);
                        String cachedUrl = entry != null ? entry.getUrl() : null;
                        String itemUrl = list.getItemAtIndex(index).getUrl();
                        if (!itemUrl.equals(cachedUrl)) {
                            break;
                        }
                        if (allSame && previousUrl != null && !previousUrl.equals(itemUrl)) {
                            allSame = false;
                        }
                        previousUrl = itemUrl;
                        index = next;
                    }
                }
            }
            WebHistoryItem item = list.getCurrentItem();
            // On a move to another index, a cached entry whose URL still matches is kept, so its
            // id survives back and forward moves; otherwise a new entry is created.
            if (cache.currentIndex != list.getCurrentIndex()) {
                BackForwardListCache.Entry entry = cache.entries.get(list.getCurrentIndex());
                if (entry == null || !entry.getUrl().equals(item.getUrl())) {
                    cache.createEntry(item, list.getCurrentIndex());
                }
                cache.currentIndex = list.getCurrentIndex();
            } else {
                // Same index: the cached entry takes the current URL and keeps its id.
                cache.entries.get(list.getCurrentIndex()).setUrl(item.getUrl());
            }
            int index = view.backForwardCache.getCurrentId(list);
            // A different entry id credits the typed URL as referrer; the same id with the same
            // URL is a repeat call that only refreshes the title when asked.
            if (view.lastHistoryIndex != index) {
                view.referrerUrl = view.typedUrl;
            } else if (url.equals(view.lastLoadedUrl)) {
                if (titleChanged) {
                    view.host.setTitle(currentItem.getTitle());
                }
                return;
            }
            view.typedUrl = null;
            // The next progress tick restarts the shown value from zero.
            view.progressTimer.needsReset = true;
            boolean internal = UrlUtils.isInternalUrl(url);
            String resolvedUrl = view.webViewClient.resolveUrl(url);
            view.host.onHistoryChanged(index, url, originalUrl, view.referrerUrl, currentItem.getTitle(), internal,
                    resolvedUrl);
            view.updateUrlState(url);
            view.lastHistoryIndex = index;
            view.lastLoadedUrl = url;
        }
    }

    public static boolean hasUrl(String url, MediaLink link) {
        return link.url.equals(url);
    }

    /**
     * Static form of the internal-load switch; an internal load shows a full bar at once.
     */
    public static void setLoadType(WebviewBrowserView view, boolean internal) {
        view.loadingInternal = internal;
        if (internal) {
            view.host.setProgress(100, 100);
        }
    }

    public static boolean isOwnSavedPage(String url) {
        if (URLUtil.isFileUrl(url)) {
            File file = new File(url.substring(7));
            try {
                String parent = file.getCanonicalFile().getParent();
                return FileCopier.getCanonicalPathOf(PlatformClientInfo.SavedPages.getSavedPagesDir()).equals(parent);
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    public static String ensureHttpScheme(String url) {
        return url.indexOf(':') == -1 ? BuilderUtil.concatStrStr("http://", url) : url;
    }

    /**
     * True only for the two listed Chrome 73 builds, which get gesture-free media playback and the
     * fullscreen fix script.
     */
    public static boolean isLegacyChromeVersion() {
        String version = UserAgent.getChromeVersion();
        return version != null && (version.contains("73.0.3683.90") || version.contains("73.0.3683.75"));
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * The container is not used; the WebView itself is the view.
     */
    public View getViewFor(ViewGroup container) {
        return webView;
    }

    public TabView createTabView(TabView.Listener listener, TabParams params) {
        return null;
    }

    /**
     * Applies pendingHistory to the WebView once. The history is turned into a Bundle for
     * restoreState; if that succeeds it returns null with restoringState set and onPageStarted
     * completes the restore. If any step fails, the cache is cleared and the URL at slot index is
     * returned for the caller to load, where -1 means the slot count that restoreHistory also
     * stored as the current index; an index outside the loaded slots gives null. Only the failure
     * path drops pendingHistory.
     */
    public final String restorePendingPage(int index) {
        AdSlotController history = pendingHistory;
        // restoringState keeps a second call from restoring again while a restore is in flight.
        if (history != null && !restoringState) {
            restoringState = true;
            // The restored page's start counts as a reload.
            navigationReason = Browser.NavigationReason.Reload;
            WebView webView = this.webView;
            Bundle bundle = BrowserUtils.getStorage().saveState(history);
            if (bundle == null || webView.restoreState(bundle) == null || webView.copyBackForwardList() == null) {
                try {
                    restoringState = false;
                    BackForwardListCache cache = backForwardCache;
                    cache.entries.clear();
                    cache.currentIndex = -1;
                    if (index == -1) {
                        index = pendingHistory.getSlotCount();
                    }
                    if (index < 0 || index >= pendingHistory.getLoadedCount()) {
                        return null;
                    }
                    return pendingHistory.getSlot(index).getUrl();
                } finally {
                    pendingHistory = null;
                }
            }
        }
        return null;
    }

    /**
     * Draws the visible part of the page into the pooled bitmap by shifting the canvas by the
     * scroll position, and for SystemWebView also by the top-controls offset. Any exception or
     * error yields null.
     */
    public final BitmapHandle capture(BitmapPool bitmap) {
        BitmapHandle result = null;
        try {
            Canvas canvas = new Canvas(bitmap.bitmap);
            if (webView instanceof SystemWebView) {
                canvas.translate(-webView.getScrollX(), -webView.getScrollY() - webView.getTopControlsOffset());
            } else {
                canvas.translate(-webView.getScrollX(), -webView.getScrollY());
            }
            webView.drawContent(canvas);
            result = BitmapHandle.fromPool(bitmap);
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Picks the WebView subclass from DeviceCapabilities.modernWebView; both receive this view.
     */
    public EvaluatingWebView createWebView(Context context) {
        if (DeviceCapabilities.modernWebView) {
            return new ModernWebView(context, this);
        }
        return new SystemWebView(context, this);
    }

    /**
     * Pushes the JavaScript, geolocation and user-agent settings to the WebView; onSettingChanged
     * calls it for those keys and for a null name.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void applySettings() {
        WebSettings webSettings = webView.getSettings();
        SettingsManager settingsManager = LeanplumManager.getSettingsManager();
        webSettings.setJavaScriptEnabled(settingsManager.isJavascriptEnabled());
        webSettings.setGeolocationEnabled(settingsManager.isGeolocationEnabled());
        applyUserAgent(webView, settingsManager.getUserAgent(), webSettings);
    }

    /**
     * Turns a 0 to 1 fraction into a clamped percent: 0.456 gives 45 and 1.3 gives 100.
     */
    public final void setLoadProgress(float progress) {
        int percent = DeviceUtils.clampInt((int) (progress * 100.0F), 0, 100);
        host.setProgress(percent, 100);
    }

    /**
     * Hands the bottom controls to the WebView and sets the view's bottom margin, relaying out
     * only when the margin changes; the layout params must be MarginLayoutParams.
     */
    @Override
    public final void setBottomInset(int offset, int inset, boolean isOverlapping) {
        webView.setBottomControls(inset, isOverlapping);
        View view = getView();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams.bottomMargin != offset) {
            layoutParams.bottomMargin = offset;
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void restoreHistory(AdSlotController history, int baseIndex) {
        BackForwardListCache cache = backForwardCache;
        cache.baseIndex = baseIndex;
        history.isReady();
        cache.currentIndex = history.getSlotCount();
        ArrayList<NavigationHistoryEntry> list = new ArrayList<>(history.getLoadedCount());
        for (int i = 0; i < history.getLoadedCount(); i++) {
            NavigationHistoryEntry entry = history.getSlot(i);
            HistoryEntryImpl resource = new HistoryEntryImpl(entry.getId(), ensureHttpScheme(entry.getUrl()),
                    entry.getTitle(), entry.getOriginalUrl(), entry.getStateData());
            list.add(resource);
            String url = resource.url;
            if (UrlUtils.isInternalUrl(url)) {
                url = DeviceCapabilities.toLoadableUrl(url);
            }
            cache.entries.append(i, new BackForwardListCache.Entry(url, resource.id));
        }
        pendingHistory = new NavigationHistoryImpl(list, cache.currentIndex);
    }

    /**
     * Adds the certificate's common name to the shared unsecure set and lowers the security level
     * at once.
     */
    public final void markUnsecure(SslCertificate certificate) {
        String cname = certificate.getIssuedTo().getCName();
        unsecureCertNames.add(cname);
        host.setSecurityLevel(BrowserView.SecurityLevel.UNSECURE);
    }

    /**
     * Hook called by onCreateWindow before any popup check; empty here.
     */
    public void onWebViewAttached(WebView webView) {
    }

    /**
     * Calls WebView's hidden setFindIsUp by reflection, using the first declared method of that
     * name; if none exists or the call throws, nothing happens.
     */
    public final void setFindIsUp(WebView webView, boolean value) {
        try {
            for (Method method : WebView.class.getDeclaredMethods()) {
                if (method.getName().equals("setFindIsUp")) {
                    method.setAccessible(true);
                    method.invoke(webView, value);
                    return;
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns null at once when nothing has loaded and the view is hidden. Otherwise it captures
     * after 0 ms when visible or 200 ms when hidden into a pooled RGB_565 bitmap; the handle is
     * released right after the callback returns, so the callback must copy what it keeps, and the
     * bitmap reference is released too.
     */
    public void requestThumbnail(Browser.ResultCallback callback, int width, int height) {
        if (lastLoadedUrl == null && !visible) {
            callback.onResult(null);
            return;
        }
        int delay = visible ? 0 : 200;
        MainThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                BitmapPool bitmap = BitmapPool.obtainNamed(width, height, Bitmap.Config.RGB_565, -1,
                        "browser");
                if (bitmap == null) {
                    callback.onResult(null);
                    return;
                }
                BitmapHandle result = captureBitmapStatic(WebviewBrowserView.this, bitmap);
                callback.onResult(result);
                if (result != null) {
                    result.release();
                }
                bitmap.releaseRef();
            }
        }, delay);
    }

    /**
     * The listener fires 200 ms later on the WebView's handler unless remove() cancels it first.
     */
    @Override
    public void addReadyListener(Browser.ReadyListener listener) {
        DelayedCallbackTask task = new DelayedCallbackTask(listener);
        delayedCallbacks.add(task);
        webView.postDelayed(task, 200L);
    }

    /**
     * Types of other engines are ignored; a Webview type refreshes content blocking and the Turbo
     * setup for the current visibility.
     */
    @Override
    public void setType(Browser.ViewType viewType) {
        if (viewType.engine == Browser.Engine.Webview) {
            this.viewType = viewType;
            webViewClient.onSettingsChanged();
            TurboManager.updateForBrowser(this, visible);
        }
    }

    @Override
    public void setPullSpinner(PullSpinner pullSpinner) {
        this.pullSpinner = pullSpinner;
    }

    @Override
    public void setContextMenu(ContextMenuSpec contextMenu) {
    }

    @Override
    public void setUserId(String userId) {
        commentBridge.setUserId(userId);
    }

    /**
     * Reports a finished load's time once. With a Turbo proxy, tracked URLs get a debug line such
     * as "PAGE_LOAD 1 850 example.com" for 850 ms with compression on; if compression is on but
     * proxy stats are off it stops there and keeps the tracker. Otherwise the tracker reports,
     * with the proxy name only when compressed, and the tracker and request time are cleared so a
     * second call does nothing.
     */
    public final void reportPageLoadTime(String url, long loadTime) {
        boolean optimized = TurboManager.isCompressionEnabled();
        TurboProxy proxy = TurboManager.getProxy();
        String proxyName = null;
        if (proxy != null) {
            int time = (int) loadTime;
            Uri uri = Uri.parse(url);
            if (TurboProxy.shouldTrack(uri)) {
                proxy.sendDebugMessage("PAGE_LOAD " + (optimized ? 1 : 0) + " " + time + " " + uri.getHost());
            }
            if (optimized && !proxy.statsEnabled.get()) {
                return;
            }
            if (optimized) {
                proxyName = proxy.proxyName;
            }
        }
        PageLoadTimeTracker tracker = this.loadTimeTracker;
        if (tracker != null) {
            tracker.reportWithFlag(url, proxyName, turboRequestTime, -1L, loadTime, optimized);
            this.loadTimeTracker = null;
            turboRequestTime = -1L;
        }
    }

    public final void sendTurboRequest(String url, Browser.NavigationReason reason, int requestId) {
        TurboProxy proxy = TurboManager.getProxy();
        if (proxy != null) {
            boolean reportingEnabled = InstallIds.reportingEnabled;
            if (reportingEnabled != proxy.reportingEnabled) {
                proxy.execute(new TurboProxyToggle(proxy, reportingEnabled));
                proxy.reportingEnabled = InstallIds.reportingEnabled;
            }
            Uri uri = Uri.parse(url);
            String requestUrl;
            if (!TurboProxy.shouldTrack(uri)) {
                requestUrl = null;
            } else {
                requestUrl = uri.getScheme() + "://" + uri.getHost();
                int port = uri.getPort();
                boolean sendFullUrl = LeanplumManager.getSettingsManager().shouldSendFullUrl();
                boolean https = uri.getScheme().equals("https");
                // An https URL without a port counts as 443 and so is never given one; an http URL
                // without a port keeps -1 and is left bare as well.
                if (port < 0 && https) {
                    port = 443;
                }
                if (port >= 0 && port != (https ? 443 : 80)) {
                    requestUrl = requestUrl + ":" + port;
                }
                String path = uri.getEncodedPath();
                if (TextUtils.isEmpty(path)) {
                    path = "/";
                }
                // For https pages only the origin is reported unless full URLs are enabled
                if (sendFullUrl || !https) {
                    requestUrl = BuilderUtil.concatStrStr(requestUrl, path);
                    if (uri.getEncodedQuery() != null) {
                        requestUrl = BuilderUtil.newBuilderStrStr(requestUrl, "?").append(uri.getEncodedQuery())
                                .toString();
                    }
                }
            }
            if (requestUrl != null) {
                proxy.onNavigation(requestUrl, Browser.NavigationReason.getCode(reason), requestId);
            }
        }
    }

    public final void onSavedPageLoaded(SavedPageLoadResult result) {
        setLoadProgress(result.progress);
        int ordinal = result.state.ordinal();
        if (ordinal != 2) {
            if (ordinal == 3) {
                openSavedPageOnline(result.item);
            }
        } else {
            DecompressedPage page = result.decompressed;
            if (page != null) {
                webView.loadUrl(BuilderUtil.newBuilderStr("file://").append(page.file.getPath()).toString());
            } else {
                BuilderUtil.logDfError("Saved page decompressed, no result");
            }
        }
    }

    /**
     * Stores the host, derives browserListener from it and passes it to the navigator. Restricted
     * hosts cannot let scripts open windows by themselves; a null host clears the listener and
     * counts as unrestricted.
     */
    @Override
    public void setHost(BrowserView.Host host) {
        this.host = host;
        browserListener = host == null ? null : host::getTab;
        navigationSupport.setHost(host);
        BrowserView.Host current = this.host;
        boolean restricted = current != null && current.isRestricted();
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(!restricted);
    }

    /**
     * Offers to load the saved page's original URL instead; only the positive button loads, and
     * touching outside cancels. page must be a SavedPageItem.
     */
    public final void openSavedPageOnline(FavoriteItem page) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(webView.getContext());
        DialogInterface.OnClickListener listener = (di, which) -> {
            di.dismiss();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                webView.loadUrl(((SavedPageItem) page).getOriginalUrl());
            }
        };
        dialog.setPositiveButton(com.opera.mini.nativc.R.string.saved_page_open_online_open_btn, listener);
        dialog.setNegativeButton(com.opera.mini.nativc.R.string.cancel_button, listener);
        dialog.setTitle(com.opera.mini.nativc.R.string.saved_page_cannot_open_popup_title);
        dialog.setMessage(com.opera.mini.nativc.R.string.saved_page_open_online);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Showing first applies any pending history, then reveals the WebView, resumes it if paused
     * and blocks queued pauses. Hiding pauses at once unless a load is running or a saved page is
     * shown; then resumeAllowed lets onPageFinished or PageState schedule the pause later.
     */
    @Override
    public void setVisible(boolean visible) {
        TurboManager.updateForBrowser(this, visible);
        if (visible) {
            reloadCurrentUrl();
        }
        setWebViewVisible(visible);
        if (visible) {
            resumeAllowed = false;
            if (pausedPending) {
                pausedPending = false;
                webView.onResume();
            }
        } else if (isPaused()) {
            resumeAllowed = true;
        } else {
            pauseWebView();
        }
        this.visible = visible;
    }

    /**
     * Subclass hook checked by handleNavigation before any other routing; true consumes the
     * navigation.
     */
    public boolean shouldOverrideLoad(Uri uri, WebView webView) {
        return false;
    }

    /**
     * Archives the page through WebArchiver under the given name or, when null, the page title,
     * and returns true whatever the archiver does.
     */
    @Override
    public boolean savePage(String name, String url) {
        String title = name == null ? webView.getTitle() : name;
        webArchiver.saveArchive(url, title);
        return true;
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    /**
     * Receives ProgressTimer values in units of 1/10000; internal and saved pages keep their full
     * bar. The 10000 sent by finish() marks perceived completion: if a measured load started and
     * no stage was reported, stage 1 is set, the Turbo script injected and the elapsed time posted
     * as a Perceived event.
     */
    public final void updateProgress(int progress) {
        if (loadingInternal) {
            return;
        }
        if (pageState.ownSavedPage) {
            return;
        }
        if (progress == 10000) {
            TurboWebViewClient client = this.webViewClient;
            if (client.loadInfoStage == 0 && client.loadStartTime > 0L) {
                client.loadInfoStage = 1;
                injectTurboScript(client.loadingUrl);
                EventBus.post(new TurboPageLoadInfoEvent(TurboPageLoadInfoEvent.Kind.Perceived,
                        SystemClock.uptimeMillis() - this.webViewClient.loadStartTime));
            }
        }
        host.setProgress(progress, 10000);
    }

    /**
     * Secure only with a certificate whose common name never had an SSL error, on a page URL that
     * never loaded mixed content.
     */
    public final void updateSecureState(WebView view) {
        SslCertificate certificate = view.getCertificate();
        boolean secure = false;
        if (certificate != null) {
            String cname = certificate.getIssuedTo().getCName();
            if (!unsecureCertNames.contains(cname) && !mixedContentHosts.contains(view.getUrl())) {
                secure = true;
            }
        }
        host.setSecurityLevel(secure ? BrowserView.SecurityLevel.SECURE : BrowserView.SecurityLevel.UNSECURE);
    }

    /**
     * Only WebviewTurbo views get the XHR marker script.
     */
    public void injectTurboScript(String url) {
        if (viewType == Browser.ViewType.WebviewTurbo) {
            webView.evaluate(xhrMarkerScript.get());
        }
    }

    @Override
    public void loadUrl(String url, String referrer, Browser.NavigationReason reason) {
        mediaLinks.clear();
        EventBus.post(new MediaLinksChangedEvent(host.getTab()));
        loadErrorCode = 0;
        stop();
        onBeforeLoad();
        boolean internal = UrlUtils.isInternalUrl(url);
        webViewClient.setExpectedExternalLoad(!internal);
        webViewClient.nextReferrer = referrer;
        // Applies pending history; a URL returned after a failed restore is ignored, since this
        // load replaces it.
        reloadCurrentUrl();
        // Only typed navigations keep the URL, which later becomes the referrer.
        typedUrl = reason == Browser.NavigationReason.Typed ? url : null;
        pageState.update(url);
        navigationReason = reason;
        int requestId = random.nextInt();
        loadTimeTracker = new PageLoadTimeTracker(url, requestId);
        turboRequestTime = -1L;
        loadingInternal = internal;
        if (internal) {
            host.setProgress(100, 100);
        }
        sendTurboRequest(ensureHttpScheme(url), reason, requestId);
        if (loadingInternal) {
            // Internal and saved pages get no main-frame URI, so reportResource sends nothing for
            // them.
            webViewClient.mainFrameUri = null;
            String loadableUrl = DeviceCapabilities.toLoadableUrl(url);
            webView.loadUrl(loadableUrl);
        } else if (isOwnSavedPage(url)) {
            webViewClient.mainFrameUri = null;
            // A saved-page load still in flight is cancelled before the new one begins.
            Disposable pending = this.pendingSavedPageLoad;
            if (pending != null) {
                pending.dispose();
                this.pendingSavedPageLoad = null;
            }
            FavoriteItem page = AppServices.getOfflineStore().findByUrl(url);
            if (page == null) {
                BuilderUtil.logDfError("Can't find SavedPageItem for url");
            } else {
                // Without a Single from the loader the file URL is loaded directly.
                Single<SavedPageLoadResult> load = AppServices.getSavedPageLoader().load(page);
                if (load == null) {
                    webView.loadUrl(url);
                } else {
                    // Progress is zeroed at subscribe and at the end, results in between drive it,
                    // and an error is reported before the online page is offered.
                    this.pendingSavedPageLoad = load.doOnSubscribe(ignored -> {
                        setLoadProgress(0.0F);
                    }).doFinally(() -> {
                        setLoadProgress(0.0F);
                    }).subscribe(this::onSavedPageLoaded, error -> {
                        HandledErrorReporter.report(error);
                        openSavedPageOnline(page);
                    });
                }
            }
            updateUrlState(url);
        } else {
            String fullUrl = ensureHttpScheme(url);
            webViewClient.mainFrameUri = Uri.parse(fullUrl);
            SettingsManager.CompressionMode compression = LeanplumManager.getSettingsManager().getCompressionMode();
            boolean saveData = (compression == SettingsManager.CompressionMode.OBML
                    || compression == SettingsManager.CompressionMode.TURBO) && UrlUtils.supportsSaveData(fullUrl);
            if (!saveData) {
                webView.loadUrl(fullUrl);
            } else {
                Map<String, String> extraHeaders = new HashMap<>(1);
                extraHeaders.put("Save-Data", "on");
                webView.loadUrl(fullUrl, extraHeaders);
            }
            // Network loads start the progress timer at once rather than waiting for
            // onPageStarted.
            progressTimer.start();
        }
    }

    public void setWebViewVisible(boolean visible) {
        webView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // Hooks of the reader view, which has article sections around the page; a plain page has none.
    public void setViewPosition(int top) {
    }

    public boolean handleBackPressed() {
        return false;
    }

    public void refreshBottomSection() {
    }

    public void onStop() {
    }

    /**
     * True for a WebviewTurbo view when MiniSettingsConfig's content has flag 2, or a
     * WebviewDirect view when it has flag 1; canDownloadMedia depends on it.
     */
    public final boolean canUseTurbo() {
        MiniSettingsConfig.MiniSettings flags = (MiniSettingsConfig.MiniSettings) MiniSettingsConfig.getInstance().getContentSafely();
        return viewType == Browser.ViewType.WebviewTurbo && flags.hasFlag(2)
                || viewType == Browser.ViewType.WebviewDirect && flags.hasFlag(1);
    }

    public TabNavigatorBase getNavigator() {
        return navigationSupport;
    }

    /**
     * Returns pending history unchanged while it is not applied. Otherwise builds history from the
     * cache over the WebView list; with withState it also saves the WebView state and lets the
     * storage split it into one byte array per entry, falling back to a plain list copy without
     * per-entry state when saveState returns null.
     */
    @Override
    public AdSlotController getNavigationHistory(boolean withState) {
        AdSlotController history = pendingHistory;
        if (history != null) {
            return history;
        }
        Bundle bundle = null;
        if (withState) {
            WebView webView = this.webView;
            Bundle state = new Bundle();
            WebBackForwardList list = webView.saveState(state);
            if (list == null) {
                list = webView.copyBackForwardList();
            } else {
                bundle = state;
            }
            int size = list.getSize();
            int currentIndex = list.getCurrentIndex();
            byte[][] entries = new byte[size][];
            if (bundle != null) {
                BrowserUtils.getStorage().restoreState(bundle, currentIndex, entries);
            }
            return backForwardCache.buildHistory(list, entries);
        }
        return backForwardCache.buildHistory(this.webView.copyBackForwardList(), null);
    }

    /**
     * Applies pending history; returns a URL the caller must load when the restore failed, else
     * null.
     */
    public final String reloadCurrentUrl() {
        return restorePendingPage(-1);
    }

    public void onLoadStateChanged(int state) {
    }

    /**
     * Runs after each finished page: before KitKat the exploit_fix resource runs as a javascript:
     * URL, WebviewTurbo views get the XHR marker, the file chooser is reset, the legacy Chrome
     * builds get the fullscreen fix, and content scripts run for the current URL when there is
     * one.
     */
    public void injectPageScripts(String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (exploitFixScript == null) {
                exploitFixScript = FileCopier.readRawResource(webView.getContext(),
                        com.opera.mini.nativc.R.raw.exploit_fix);
            }
            webView.loadUrl(BuilderUtil.newBuilderStr("javascript:").append(exploitFixScript).toString());
        }
        if (viewType == Browser.ViewType.WebviewTurbo) {
            webView.evaluate(xhrMarkerScript.get());
        }
        fileChooserSupport.reset();
        if (isLegacyChromeVersion()) {
            webView.evaluate(fullscreenFixScript.get());
        }
        if (contentScripts != null && webView.getUrl() != null) {
            contentScripts.inject(webView.getUrl());
        }
    }

    /**
     * Chrome major version from the cached user-agent tokens; onCreateWindow compares it with 72.
     */
    public final int getUaVersionCode() {
        return UserAgent.parseMajorVersion(uaVersionParts[2]);
    }

    /**
     * A null name means every setting may have changed; user agent, JavaScript and geolocation
     * reapply WebSettings, while the two ad keys only refresh content blocking.
     */
    @Override
    public void onSettingChanged(String name) {
        if (name == null) {
            applySettings();
            webViewClient.onSettingsChanged();
            return;
        }
        switch (name) {
            case "user_agent":
            case "javascript":
            case "geolocation":
                applySettings();
                break;
            case "obml_ad_blocking":
            case "acceptable_ads":
                webViewClient.onSettingsChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void downloadMedia() {
        if (canDownloadMedia()) {
            List<MediaLink> list = new ArrayList<>(mediaLinks.size());
            for (MediaLink link : mediaLinks) {
                list.add(toDownloadItem(link));
            }
            boolean isPrivate = mode == Browser.Mode.Private;
            Browser.ViewType type = viewType;
            String url = webView.getUrl();
            MediaDownloadsFragment.show(new CustomMediaDownloadsFragment(), list, isPrivate, type, url);
        }
    }

    /**
     * Clears WebView history and trims the cache to the current entry, re-keyed to 0 to match the
     * one-entry list. Example: entries 0 to 4 with current 3 leave entry 3 at key 0 and current 0.
     * Nothing is trimmed with no current entry or when the cache already holds only key 0 as
     * current.
     */
    @Override
    public void clearHistory() {
        AdSlotController history = pendingHistory;
        if (history != null) {
            history.refresh();
        }
        BackForwardListCache cache = backForwardCache;
        int currentIndex = cache.currentIndex;
        if (currentIndex >= 0 && (currentIndex != 0 || cache.entries.size() != 1)) {
            BackForwardListCache.Entry entry = cache.entries.get(cache.currentIndex);
            cache.entries.clear();
            cache.entries.append(0, entry);
            cache.currentIndex = 0;
        }
        webView.clearHistory();
    }

    /**
     * Moving back stops the current load first. With pending history the target slot is the stored
     * current slot plus offset, and a failed restore loads that slot's URL; otherwise client
     * timing is reset, internal mode and saved-page state are cleared and the move is marked as a
     * reload before the WebView moves.
     */
    @Override
    public void goBackOrForward(int offset) {
        if (offset < 0) {
            stop();
        }
        AdSlotController history = pendingHistory;
        String url;
        if (history != null && (url = restorePendingPage(history.getSlotCount() + offset)) != null) {
            loadUrl(url, null, Browser.NavigationReason.UiLink);
        } else {
            TurboWebViewClient client = this.webViewClient;
            client.resetLoadState(false);
            setLoadType(this, false);
            pageState.update(null);
            setNavigationReason(this, Browser.NavigationReason.Reload);
        }
        webView.goBackOrForward(offset);
    }

    /**
     * Starts an asynchronous search and posts each finished count; the current match is 1-based
     * and 0 without matches, so 5 matches at active ordinal 2 post (5, 3).
     */
    @Override
    public void find(String text) {
        setFindIsUp(webView, true);
        webView.findAllAsync(text);
        webView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                if (isDoneCounting) {
                    int currentMatch = numberOfMatches > 0 ? activeMatchOrdinal + 1 : 0;
                    EventBus.post(new BrowserFindResultEvent(numberOfMatches, currentMatch));
                }
            }
        });
    }

    /**
     * Loads the restored URL when pending history failed to apply. Otherwise it marks
     * reloadPending and a Reload reason with a fresh timing record; a saved page with a known
     * online URL loads that URL instead of the archive, and else the WebView reloads unless a
     * state restore is in flight.
     */
    @Override
    public final void reload() {
        loadErrorCode = 0;
        onBeforeReload();
        String pending = reloadCurrentUrl();
        if (pending != null) {
            loadUrl(pending, null, Browser.NavigationReason.UiLink);
            return;
        }
        reloadPending = true;
        navigationReason = Browser.NavigationReason.Reload;
        loadTimeTracker = new PageLoadTimeTracker(webView.getUrl(), random.nextInt());
        turboRequestTime = -1L;
        if (hasOnlineUrl()) {
            stop();
            PageState state = pageState;
            String onlineUrl = state.onlineUrl;
            state.update(onlineUrl);
            // The saved page is replaced by its live original, and the page state is recomputed
            // for that URL.
            webView.loadUrl(onlineUrl);
        } else if (!restoringState) {
            stop();
            webView.reload();
        }
        onReload();
    }

    public View getView() {
        return webView;
    }

    public final void updateUrlState(String url) {
        String resolvedUrl = webViewClient.resolveUrl(url);
        String internalUrl = DeviceCapabilities.getInternalUrl(resolvedUrl);
        if (internalUrl == null) {
            URL parsed = UrlUtils.parseUrl(resolvedUrl);
            if (parsed != null && parsed.getPort() == 443 && "http".equals(parsed.getProtocol())) {
                return;
            }
        }
        host.setUrl(internalUrl != null ? internalUrl : resolvedUrl);
    }

    public boolean isDefaultMode() {
        return mode == Browser.Mode.Default;
    }

    @Override
    public void flingScroll() {
        webView.flingScroll(0, 0);
    }

    /**
     * Plain-http URLs lower the level at once; https pages wait for updateSecureState.
     */
    public final void checkInsecureUrl(String url) {
        if (!URLUtil.isHttpsUrl(url)) {
            host.setSecurityLevel(BrowserView.SecurityLevel.UNSECURE);
        }
    }

    public boolean hasOnlineUrl() {
        return pageState.onlineUrl != null;
    }

    @Override
    public Browser.Mode getMode() {
        return mode;
    }

    @Override
    public Browser.ViewType getType() {
        return viewType;
    }

    public CommentItem getCommentQuery() {
        return commentListener;
    }

    /**
     * Passes the opened URL and the previously loaded one to the main activity; other activities
     * are ignored.
     */
    public void openInMainActivity(String url) {
        Activity current = activity;
        if (current instanceof OperaMainActivity) {
            ((OperaMainActivity) current).onPageOpened(url, lastLoadedUrl);
        }
    }

    /**
     * Media download needs Turbo for this view type and at least one collected link.
     */
    @Override
    public boolean canDownloadMedia() {
        return canUseTurbo() && !mediaLinks.isEmpty();
    }

    public long getCreatedTime() {
        return 0L;
    }

    /**
     * Judges by the current URL's extension; a URL without a known image extension counts as not
     * an image.
     */
    public boolean isNotImage() {
        String extension = MimeTypeMap.getFileExtensionFromUrl(webView.getUrl()).toLowerCase(Locale.US);
        return !IMAGE_EXTENSIONS.contains(extension);
    }

    /**
     * Here paused means a pause must wait: while a page loads or a saved page is shown,
     * schedulePause and PauseTask do nothing.
     */
    public boolean isPaused() {
        return webViewClient.needsRefresh || pageState.ownSavedPage;
    }

    @Override
    public void findPrevious() {
        webView.findNext(false);
    }

    @Override
    public boolean isFrozen() {
        return false;
    }

    /**
     * Clears load timing, the expected page kind and the pending referrer, stops the WebView, ends
     * the progress timer with its final 10000 and cancels browserState's timer.
     */
    @Override
    public void stop() {
        TurboWebViewClient client = this.webViewClient;
        client.loadStartTime = 0L;
        client.expectedExternalLoad = null;
        client.nextReferrer = null;
        webView.stopLoading();
        progressTimer.finish();
        browserManager.browserState.timer.cancel();
    }

    public boolean isPausedByHost() {
        return false;
    }

    @Override
    public void findNext() {
        webView.findNext(true);
    }

    @Override
    public void cancelFind() {
        webView.clearMatches();
        setFindIsUp(webView, false);
    }

    public void onReload() {
    }

    @Override
    public void onDeactivated() {
    }

    public void onBeforeLoad() {
    }

    @Override
    public BrowserFactory getModule() {
        return browserManager;
    }

    /**
     * Only a visible view pauses here, first leaving fullscreen if a custom view is shown; hidden
     * views were already handled by setVisible.
     */
    @Override
    public void onPause() {
        if (!visible) {
            return;
        }
        if (customViewContainer != null) {
            host.setFullscreen(false);
        }
        pauseWebView();
    }

    /**
     * Same resume as setVisible(true), for a visible view only.
     */
    @Override
    public void onResume() {
        if (!visible) {
            return;
        }
        resumeAllowed = false;
        if (pausedPending) {
            pausedPending = false;
            webView.onResume();
        }
    }

    public void onBeforeReload() {
    }

    @Override
    public BrowserView.Host getHost() {
        return host;
    }

    /**
     * Removes the WebView from its parent, which must be a FrameLayout; a removal the parent
     * rejects is ignored.
     */
    public void detachFromParent() {
        FrameLayout parent = (FrameLayout) getView().getParent();
        if (parent != null) {
            try {
                parent.removeView(getView());
            } catch (IllegalArgumentException ignore) {
            }
        }
    }

    /**
     * Queues PauseTask 400 ms ahead only when no load or saved page blocks pausing and pausing is
     * allowed; PauseTask checks both again.
     */
    public void schedulePause() {
        if (!isPaused() && resumeAllowed) {
            webView.postDelayed(pauseTask, 400L);
        }
    }

    /**
     * Tears the view down: detaches it, unhooks content scripts and the event handler, installs
     * blank clients, stops loading, cancels ready listeners and unregisters the POST handler. The
     * WebView is destroyed on a later main-thread turn.
     */
    @Override
    public void remove() {
        detachFromParent();
        destroyed = true;
        ScriptInjector scripts = this.contentScripts;
        if (scripts != null) {
            EventBus.unregister(scripts.eventSubscriber);
        }
        webView.setWebViewClient(EMPTY_WEB_VIEW_CLIENT);
        webView.setWebChromeClient(EMPTY_CHROME_CLIENT);
        EventBus.unregister(eventHandler);
        stop();
        for (DelayedCallbackTask task : delayedCallbacks) {
            webView.removeCallbacks(task);
        }
        delayedCallbacks.clear();
        TurboManager turboManager = TurboManager.getInstance();
        PostDataHandler handler = postDataHandler;
        turboManager.downloadHandlers.remove(handler);
        // resumeAllowed false keeps any queued PauseTask from pausing the WebView once it is
        // destroyed.
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                WebviewBrowserView view = WebviewBrowserView.this;
                view.resumeAllowed = false;
                view.webView.removeAllViews();
                WebviewBrowserView.this.webView.destroy();
            }
        });
    }

    /**
     * Pauses at most once until a resume clears pausedPending; also ends any video session at once
     * and stops further scheduled pauses.
     */
    public final void pauseWebView() {
        resumeAllowed = false;
        if (pausedPending) {
            return;
        }
        pausedPending = true;
        webView.onPause();
        webViewClient.stopVideo(true);
    }

    /**
     * Queues a download of the URL under a name guessed from the URL and MIME type, or an empty
     * name when none is guessed, in the default destination for that name.
     */
    @Override
    public void saveURL(String url, String mimeType, String referrer) {
        String fileName = DownloadPaths.guessFileName(null, url, mimeType);
        if (fileName == null) {
            fileName = "";
        }
        boolean hasContentDisposition = !TextUtils.isEmpty(null);
        DownloadRequest source = DownloadUtils.getDefaultDestination(fileName);
        AppServices.getDownloadManager().addDownload(new WebviewDownload(url, fileName, referrer, hasContentDisposition,
                null, 0L, mimeType, source, null), true, this);
    }

    /**
     * Exposes the search-engine and client-info objects to page scripts under these two global
     * names.
     */
    @SuppressLint("AddJavascriptInterface")
    public void registerJsInterfaces() {
        SearchEnginesJsInterface searchEngines = new SearchEnginesJsInterface(webView, new SearchEnginesDelegate());
        webView.addJavascriptInterface(searchEngines, "operamini_searchEnginesPrivate");
        ClientInfoJsInterface clientInfo = new ClientInfoJsInterface(this);
        webView.addJavascriptInterface(clientInfo, "operamini_clientInfoJsApi");
    }

    /**
     * By the time it runs a load may have started or the view been shown, so both conditions are
     * checked again.
     */
    public class PauseTask implements Runnable {
        @Override
        public void run() {
            if (!WebviewBrowserView.this.isPaused()) {
                WebviewBrowserView view = WebviewBrowserView.this;
                if (view.resumeAllowed) {
                    view.pauseWebView();
                }
            }
        }
    }

    /**
     * Passes a long press on a link or image of the page on to the host, as the OBML view does.
     */
    public class ContextMenuHost {
        public boolean showContextMenu(OverscrollWebView.HitTestMenuInfo menuInfo) {
            BrowserView.Host current = WebviewBrowserView.this.host;
            return current != null && current.onContextMenu(menuInfo);
        }
    }

    public class EventHandler {
        @Subscribe
        public void onFullscreenModeChanged(FullscreenModeChangedEvent event) {
            if (!event.fullscreen) {
                WebviewBrowserView.this.chromeClient.onHideCustomView();
            }
        }

        /**
         * Takes the proxy's send time only when the event's id matches the current tracker's.
         */
        @Subscribe
        public void onTurboRequestSent(TurboProxy.TurboRequestSentEvent event) {
            WebviewBrowserView view = WebviewBrowserView.this;
            PageLoadTimeTracker tracker = view.loadTimeTracker;
            if (tracker != null && tracker.reportEvent.tabId == event.requestId) {
                view.turboRequestTime = event.sentTime;
            }
        }
    }

    /**
     * Connects ScriptInjector to this view's WebView, host dialogs and touch handling.
     */
    public class Callbacks implements ScriptInjector.Callbacks {
        @Override
        public ScriptTarget getWebView() {
            return WebviewBrowserView.this.webView;
        }

        @Override
        public void showInfo(CertificateInfo info) {
            WebviewBrowserView.this.host.showDialog(info);
        }

        @Override
        public void postOnTouch(Runnable runnable) {
            WebviewBrowserView.this.webView.setTouchRunnable(runnable);
        }

        @Override
        public void cancelTouch() {
            WebviewBrowserView.this.webView.clearTouchRunnable();
        }
    }

    public class SearchEnginesDelegate implements SearchEnginesJsInterface.Delegate {
    }

    /**
     * WebView client of this view. Besides routing navigations it holds per-load timing
     * (loadStartTime, loadInfoStage, loadingUrl), the expected kind of the next page start, the
     * main-frame URI used for resource and SSL checks, video watch-time state and the
     * content-blocking switch.
     */
    public class TurboWebViewClient extends TurboEventTracker {
        /**
         * True from a page start until its finish; drives the host's loading indicator and blocks
         * pausing.
         */
        public boolean needsRefresh;
        /**
         * Kind of page loadUrl expects next, true for external; a page start of the other kind is
         * ignored, and the first matching start clears it.
         */
        public Boolean expectedExternalLoad;
        /**
         * URL of the first page start in the current load; later starts keep it and resetLoadState
         * clears it.
         */
        public String loadingUrl;
        /**
         * uptimeMillis when a measured load started, 0 when none; stage events, load times and
         * failure events need it above 0.
         */
        public long loadStartTime;
        /**
         * 0 after page start, 1 once Perceived was posted, 2 once Actual was posted, so each is
         * posted at most once per load.
         */
        public int loadInfoStage;
        /**
         * Before KitKat, the first page start while the host restores does not set the loading
         * state; this records that it was skipped.
         */
        public boolean legacyLoadSkipped;
        /**
         * Set by the first page start; until then onPageFinished is ignored while the host
         * restores.
         */
        public boolean pageStarted;
        /**
         * Main-frame URI for Turbo resource reports, third-party checks and SSL errors; volatile
         * because request threads read it. Null for internal and saved pages.
         */
        public volatile Uri mainFrameUri;
        /**
         * Last video-site URL reported, so a fragment-only change posts no new URL_CHANGE.
         */
        public String lastYoutubeUrl;
        /**
         * Playing state seen by request threads from watch-time pings; decides whether a ping
         * starts or extends a session.
         */
        public boolean videoPlaying;
        /**
         * Main-thread session state: whether a session is open, when it began and when playing was
         * last reported.
         */
        public boolean videoSessionActive;
        public long videoStartTime;
        public long videoLastPlayTime;
        /**
         * Referrer for the next page start, set by loadUrl and moved into referrer there.
         */
        public String nextReferrer;
        /**
         * Referrer of the current page, used for downloads.
         */
        public String referrer;
        /**
         * Limits the cache-miss resubmit prompt to one per page start.
         */
        public boolean cacheMissPromptShown;
        /**
         * Copy of the ad-blocking setting, read on request threads.
         */
        public volatile boolean contentBlockingEnabled;
        /**
         * Set on a popup's client by onCreateWindow; its first page start uses the WebView's URL,
         * or about:blank, as the page URL.
         */
        public boolean openedAsPopup;
        /**
         * When false, onPageFinished reports no load time; reloads turn it off and resetLoadState
         * turns it back on.
         */
        public boolean measureLoadTime = true;
        /**
         * URLs whose resubmission the user already confirmed; onFormResubmission resends once
         * without asking and removes the entry.
         */
        public final HashSet<String> resubmitUrls = new HashSet<>(1);
        public final AdsBlockedNotifier adsBlockedNotifier = new AdsBlockedNotifier();
        /**
         * Posted as the idle check of a video session.
         */
        public final Runnable stopVideoTask = () -> stopVideo(false);
        /**
         * Passed to host.onNavigation with each navigation.
         */
        public final int browserMode;

        public TurboWebViewClient(WebviewConfig config, int browserMode) {
            super("WebviewBrowserView", config);
            this.browserMode = browserMode;
        }

        /**
         * Main thread only: the first playing report opens a session, later ones move the
         * last-play time.
         */
        public final void onVideoPlaying(long time) {
            assert MainThreadUtils.isMainThread();
            if (!videoSessionActive) {
                startVideo(time);
                return;
            }
            videoLastPlayTime = time;
        }

        /**
         * Reads watch-time pings on request threads. state=playing starts a session when none was
         * playing, else extends it; any other state ends a playing session. The time is taken here
         * and the work posted to the main thread, where the session fields are used.
         */
        public final void trackWatchtime(Uri uri) {
            if (!"/api/stats/watchtime".equals(uri.getPath())) {
                return;
            }
            String state = UrlUtils.getQueryParameterSafe(uri, "state");
            long now = SystemClock.uptimeMillis();
            if ("playing".equals(state)) {
                boolean started = !videoPlaying;
                videoPlaying = true;
                MainThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started) {
                            startVideo(now);
                        } else {
                            onVideoPlaying(now);
                        }
                    }
                });
            } else {
                if (!videoPlaying) {
                    return;
                }
                videoPlaying = false;
                MainThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        endVideo(now);
                    }
                });
            }
        }

        /**
         * Handles a main-frame error. A cache miss becomes one resubmit prompt per page start, and
         * an error for a just-started download is dropped once. Mapped failures post a
         * FailedPageLoadEvent only for a measured load, and the load is marked over. An
         * unsupported scheme on the first page goes to ProtocolsHandler, closing the tab when
         * taken. IO, connect and proxy-auth errors under compression report a Turbo failure, and
         * the listed codes store loadErrorCode and notify browserState.
         */
        public final void handleError(WebView view, int errorCode, String description, String failingUrl) {
            if (errorCode == WebViewClient.ERROR_UNKNOWN && "net::ERR_CACHE_MISS".equals(description)) {
                if (this.cacheMissPromptShown) {
                    return;
                }
                this.cacheMissPromptShown = true;
                showResubmitDialog(new ConfirmDialog.Listener() {
                    @Override
                    public void onResult(ConfirmDialog.Result choice) {
                        if (choice == ConfirmDialog.Result.POSITIVE) {
                            // Remembered so onFormResubmission resends this URL without asking
                            // again.
                            TurboWebViewClient.this.resubmitUrls.add(failingUrl);
                            view.reload();
                        }
                    }
                });
                return;
            }
            // remove() both tests and consumes the entry, so only the first error for a download
            // URL is dropped.
            if (WebviewBrowserView.this.recentDownloadUrls.remove(failingUrl)) {
                return;
            }
            boolean started = loadStartTime > 0L;
            FailureType failure;
            // Timeouts and connect errors both count as connection failures; unmapped codes post
            // no failure event.
            if (errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE) {
                failure = FailureType.SSL_HANDSHAKE;
            } else if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                failure = FailureType.HOST_LOOKUP;
            } else if (errorCode == WebViewClient.ERROR_REDIRECT_LOOP) {
                failure = FailureType.REDIRECT_LOOP;
            } else if (errorCode == WebViewClient.ERROR_TIMEOUT) {
                failure = FailureType.CONNECTION;
            } else if (errorCode == WebViewClient.ERROR_IO) {
                failure = FailureType.IO;
            } else if (errorCode == WebViewClient.ERROR_CONNECT) {
                failure = FailureType.CONNECTION;
            } else {
                failure = null;
            }
            if (failure != null && started) {
                PageLoadTimeTracker tracker = WebviewBrowserView.this.loadTimeTracker;
                int requestId = tracker != null ? tracker.reportEvent.tabId : 0;
                BrowserTab tab = WebviewBrowserView.this.host.getTab();
                PageLoadState state = TurboManager.isCompressionEnabled() ? PageLoadState.COMPRESSED
                        : PageLoadState.UNCOMPRESSED;
                EventBus.post(new FailedPageLoadEvent(tab, failingUrl, state, failure, requestId, null));
            }
            loadStartTime = 0L;
            // Only when nothing else could be shown: no back history and the failing URL is the
            // page itself.
            if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME && failingUrl != null && view != null
                    && !view.canGoBack() && (view.getUrl() == null || failingUrl.equals(view.getUrl()))
                    && ExternalIntentLauncher.isExternalScheme(failingUrl)) {
                if (ProtocolsHandler.handleUrlWithCallback(failingUrl, null, true,
                        WebviewBrowserView.this.host.getTab(),
                        fallbackUrl -> WebviewBrowserView.this.loadUrl(fallbackUrl, null, Browser.NavigationReason.External))) {
                    WebviewBrowserView.this.host.close();
                }
                return;
            }
            if (started && TurboManager.isCompressionEnabled() && (errorCode == WebViewClient.ERROR_IO
                    || errorCode == WebViewClient.ERROR_CONNECT
                    || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION)) {
                WebviewBrowserView outer = WebviewBrowserView.this;
                outer.browserManager.browserState.onTurboFailure(outer, failingUrl, false);
            }
            if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND || errorCode == WebViewClient.ERROR_BAD_URL
                    || errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_IO
                    || errorCode == WebViewClient.ERROR_CONNECT
                    || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION
                    || errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_UNKNOWN) {
                WebviewBrowserView outer = WebviewBrowserView.this;
                outer.loadErrorCode = errorCode;
                outer.browserManager.browserState.onLoadStateChanged(outer, true);
            }
        }

        public final void showResubmitDialog(ConfirmDialog.Listener listener) {
            WebviewBrowserView.this.host.showDialog(new ConfirmDialog(
                    com.opera.mini.nativc.R.string.dialog_confirm_form_resubmission_title,
                    com.opera.mini.nativc.R.string.dialog_confirm_form_resubmission_description,
                    com.opera.mini.nativc.R.string.continue_button,
                    com.opera.mini.nativc.R.string.general_button_cancel, listener));
        }

        /**
         * Decides whether a navigation is taken from the WebView (true) or loaded in place
         * (false). Restricted hosts load only ordinary URLs and swallow special schemes,
         * external-app schemes and media files. Otherwise protocol handlers, external schemes and
         * host.openUrl get the URL first, and a URL loaded in place becomes the new main-frame
         * URI.
         */
        public final boolean handleNavigation(WebView view, Uri uri) {
            if (uri == null) {
                return false;
            }
            WebviewBrowserView.this.host.onNavigation(uri.toString(), browserMode);
            if (WebviewBrowserView.this.shouldOverrideLoad(uri, view)) {
                return true;
            }
            String pageUrl = view.getUrl();
            String url = uri.toString();
            if (WebviewBrowserView.this.host.isRestricted()) {
                if (!UrlUtils.isSpecialScheme(url) && !ExternalIntentLauncher.isExternalScheme(url)
                        && !MediaTypeMap.getInstance().isMediaFile(url, null)
                        && !MediaTypeMap.getInstance().isPlayableMedia(url, null)) {
                    updateMainFrameUri(url);
                    return false;
                }
                // Special, external and media URLs are dropped rather than opened in a restricted
                // host.
                return true;
            }
            if (ProtocolsHandler.handleUrl(url, pageUrl, WebviewBrowserView.this.host.getTab())) {
                return true;
            }
            if (ExternalIntentLauncher.isExternalScheme(url)) {
                // External-app URLs are always consumed; if no app takes one, the fallback URL
                // loads in this view.
                ProtocolsHandler.handleUrlWithCallback(url, pageUrl, true, WebviewBrowserView.this.host.getTab(),
                        fallbackUrl -> WebviewBrowserView.this.loadUrl(fallbackUrl, null, Browser.NavigationReason.External));
                return true;
            }
            if (WebviewBrowserView.this.host.openUrl(url, pageUrl, true, true, false, true)) {
                return true;
            }
            updateMainFrameUri(url);
            return false;
        }

        @Override
        public boolean isSavedPageUrl(String url) {
            return WebviewBrowserView.isOwnSavedPage(url);
        }

        /**
         * Compression mode stamped on video events: TURBO while compression is on, else
         * NO_COMPRESSION.
         */
        public final SettingsManager.CompressionMode getCompressionMode() {
            return TurboManager.isCompressionEnabled() ? SettingsManager.CompressionMode.TURBO
                    : SettingsManager.CompressionMode.NO_COMPRESSION;
        }

        /**
         * Opens a session once, posts VIDEO_START and queues the first idle check
         * PAGE_STOP_DELAY_MS ahead.
         */
        public final void startVideo(long time) {
            assert MainThreadUtils.isMainThread();
            if (videoSessionActive) {
                return;
            }
            videoSessionActive = true;
            videoStartTime = time;
            videoLastPlayTime = time;
            SettingsManager.CompressionMode compression = getCompressionMode();
            EventBus.post(new YoutubeEvent(YoutubeEvent.YoutubeEventType.VIDEO_START, compression, -1L));
            MainThreadUtils.postDelayed(stopVideoTask, WebviewBrowserView.PAGE_STOP_DELAY_MS);
        }

        /**
         * Ends the session now when immediately is set; otherwise checks idleness. Example: a
         * session started at 0 s and last reported playing at 45 s is checked at 60 s, idle 15 s,
         * so the check is queued again 45 s later; at 105 s, with no new reports, it ends with a
         * 105 s duration.
         */
        public void stopVideo(boolean immediately) {
            assert MainThreadUtils.isMainThread();
            if (!videoSessionActive) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            long idle = now - videoLastPlayTime;
            if (!immediately) {
                long delay = WebviewBrowserView.PAGE_STOP_DELAY_MS;
                if (idle < delay) {
                    MainThreadUtils.postDelayed(stopVideoTask, delay - idle);
                    return;
                }
            }
            endVideo(now);
        }

        /**
         * The duration runs from session start to time, so idle time up to the check is included.
         */
        public final void endVideo(long time) {
            assert MainThreadUtils.isMainThread();
            if (!videoSessionActive) {
                return;
            }
            videoSessionActive = false;
            SettingsManager.CompressionMode compression = getCompressionMode();
            long duration = time - videoStartTime;
            EventBus.post(new YoutubeEvent(YoutubeEvent.YoutubeEventType.VIDEO_STOP, compression, duration));
        }

        /**
         * Ends tracking of the current load on client and view; measure says whether the next
         * load's time may be reported.
         */
        public final void resetLoadState(boolean measure) {
            measureLoadTime = measure;
            loadingUrl = null;
            loadStartTime = 0L;
            WebviewBrowserView view = WebviewBrowserView.this;
            view.navigationReason = null;
            view.loadTimeTracker = null;
            view.turboRequestTime = -1L;
        }

        /**
         * Copies the ad-blocking setting into the flag request threads check.
         */
        public void onSettingsChanged() {
            contentBlockingEnabled = LeanplumManager.getSettingsManager().isAdBlocking();
        }

        public void setExpectedExternalLoad(boolean external) {
            expectedExternalLoad = external;
        }

        /**
         * Refreshes history, records the visit when the URL qualifies, and posts URL_CHANGE for a
         * video-site URL that differs from the last one beyond the fragment; any other URL resets
         * that memory.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            WebviewBrowserView.updateHistoryState(WebviewBrowserView.this, false);
            if (UrlUtils.shouldRecordVisit(url)) {
                AppServices.getVisitTracker().onVisited(WebviewBrowserView.this.host.getTab(), url);
            }
            if (UrlUtils.isYoutubeUrl(url)) {
                String last = lastYoutubeUrl;
                if (last != null && UrlUtils.equalsIgnoringFragment(last, url)) {
                    return;
                }
                lastYoutubeUrl = url;
                SettingsManager.CompressionMode compression = getCompressionMode();
                EventBus.post(new YoutubeEvent(YoutubeEvent.YoutubeEventType.URL_CHANGE, compression, -1L));
            } else {
                lastYoutubeUrl = null;
            }
        }

        /**
         * Reports a subresource with the main frame's origin to the Turbo proxy, only in
         * WebviewTurbo views with a main-frame URI and a live proxy.
         */
        public final void reportResource(String url) {
            Uri mainUri = mainFrameUri;
            if (mainUri == null) {
                return;
            }
            if (WebviewBrowserView.this.viewType != Browser.ViewType.WebviewTurbo) {
                return;
            }
            TurboManager manager = TurboManager.instance.get();
            TurboProxy proxy;
            if (manager != null) {
                proxy = manager.turboProxyRef.get();
            } else {
                proxy = null;
            }
            if (proxy != null) {
                proxy.onResourceRequested(url, UrlUtils.extractOrigin(mainUri.toString()));
            }
        }

        /**
         * Internal URLs clear the main-frame URI, as loadUrl does for them.
         */
        public final void updateMainFrameUri(String url) {
            String internalUrl = DeviceCapabilities.getInternalUrl(url);
            if (internalUrl == null) {
                mainFrameUri = url != null ? Uri.parse(url) : null;
            } else {
                mainFrameUri = null;
            }
        }

        /**
         * A URL already confirmed after a cache miss is resent at once; otherwise the user
         * chooses, and only one of the two messages is sent.
         */
        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if (resubmitUrls.remove(view.getUrl())) {
                resend.sendToTarget();
                return;
            }
            showResubmitDialog(new ConfirmDialog.Listener() {
                @Override
                public void onResult(ConfirmDialog.Result choice) {
                    if (choice == ConfirmDialog.Result.POSITIVE) {
                        resend.sendToTarget();
                    } else {
                        dontResend.sendToTarget();
                    }
                }
            });
        }

        /**
         * A saved-page file marks the page state as a saved page. Other resources besides the main
         * frame are checked for mixed content: the first plain-http resource on an https page, not
         * data: or about:, adds the page URL to mixedContentHosts. The level is updated here only
         * without a main-frame URI; otherwise onPageFinished updates it.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (WebviewBrowserView.isOwnSavedPage(url)) {
                WebviewBrowserView.this.pageState.set(true, url);
                return;
            }
            Uri mainUri = mainFrameUri;
            if (mainUri != null && url.equals(mainUri.toString())) {
                return;
            }
            String pageUrl = view.getUrl();
            if (URLUtil.isHttpsUrl(pageUrl) && !WebviewBrowserView.mixedContentHosts.contains(pageUrl)
                    && !URLUtil.isHttpsUrl(url) && !URLUtil.isDataUrl(url) && !URLUtil.isAboutUrl(url)) {
                WebviewBrowserView.mixedContentHosts.add(pageUrl);
                if (mainUri == null) {
                    WebviewBrowserView.this.updateSecureState(view);
                }
            }
        }

        /**
         * Reports the first visible paint to browserState with the current error flag.
         */
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            WebviewBrowserView outer = WebviewBrowserView.this;
            outer.browserManager.browserState.onLoadStateChanged(outer, outer.loadErrorCode != 0);
        }

        /**
         * Closes a page load: injects scripts, posts Actual and Finished times, handles a Turbo
         * fallback or reports the load time, resets load state, queues a saved-page commit,
         * refreshes history, ends the loading state, updates security and progress, and finally
         * reloads or notifies browserState.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // While the host restores, a finish without a page start of this client is ignored.
            if (!pageStarted && WebviewBrowserView.this.host.isRestoring()) {
                return;
            }
            WebviewBrowserView.this.injectPageScripts(url);
            if (this.loadStartTime > 0L) {
                TurboWebViewClient client = WebviewBrowserView.this.webViewClient;
                if (client.loadInfoStage < 2) {
                    client.loadInfoStage = 2;
                    EventBus.post(new TurboPageLoadInfoEvent(TurboPageLoadInfoEvent.Kind.Actual,
                            SystemClock.uptimeMillis() - WebviewBrowserView.this.webViewClient.loadStartTime));
                }
                EventBus.post(new TurboPageLoadInfoEvent(TurboPageLoadInfoEvent.Kind.Finished,
                        SystemClock.uptimeMillis() - this.loadStartTime));
            }
            boolean reload;
            // A Direct view reloads after a fallback; other views report a Turbo failure for the
            // page.
            if (isTurboFallback()) {
                WebviewBrowserView outer = WebviewBrowserView.this;
                if (outer.viewType == Browser.ViewType.WebviewDirect) {
                    reload = true;
                } else {
                    outer.browserManager.browserState.onTurboFailure(outer, outer.webView.getUrl(), false);
                    reload = false;
                }
            } else {
                // A reload's page start turns measureLoadTime off, so reload times are not
                // reported here.
                if (WebviewBrowserView.this.webView.getUrl() != null && measureLoadTime && this.loadStartTime > 0L) {
                    long now = SystemClock.uptimeMillis();
                    WebviewBrowserView outer = WebviewBrowserView.this;
                    outer.reportPageLoadTime(outer.webView.getUrl(), now - this.loadStartTime);
                }
                reload = false;
            }
            resetLoadState(true);
            PageState state = WebviewBrowserView.this.pageState;
            // The load's saved-page URL is kept in finishedSavedUrl before the state is cleared,
            // so resolveOnlineUrl can still find the page.
            state.finishedSavedUrl = state.currentSavedUrl;
            state.set(false, null);
            if (state.finishedSavedUrl != null && !AppServices.getOfflineStore().isBusy()) {
                SessionTracker.schedule(new PageCommitTask(state), 32768);
            }
            WebviewBrowserView.updateHistoryState(WebviewBrowserView.this, false);
            // Loading ends here, so a pause deferred by setVisible(false) can now be scheduled.
            if (needsRefresh) {
                needsRefresh = false;
                WebviewBrowserView.this.host.setLoading(needsRefresh);
                WebviewBrowserView.this.schedulePause();
            }
            WebviewBrowserView.this.updateSecureState(view);
            WebviewBrowserView.this.progressTimer.finish();
            if (reload) {
                WebviewBrowserView.this.reload();
            } else {
                WebviewBrowserView outer = WebviewBrowserView.this;
                outer.browserManager.browserState.onLoadStateChanged(outer, outer.loadErrorCode != 0);
            }
        }

        /**
         * Starts tracking a page load. A start of the unexpected kind is ignored; otherwise it
         * moves the referrer, completes a state restore, resets cookie sync, ends video, sets
         * internal or external mode, restarts progress for a new load, sends the Turbo navigation
         * report, starts timing, updates the shown URL, sets the loading state and may pass the
         * open on to the main activity.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            setTurboFallback(false);
            WebviewBrowserView outer = WebviewBrowserView.this;
            outer.loadErrorCode = 0;
            outer.mediaLinks.clear();
            EventBus.post(new MediaLinksChangedEvent(outer.host.getTab()));
            boolean external = DeviceCapabilities.getInternalUrl(url) == null && !UrlUtils.isInternalUrl(url);
            Boolean expected = this.expectedExternalLoad;
            // Example: after loadUrl of an https page expectedExternalLoad is true, so a start for
            // an internal URL is ignored until an external one starts.
            if (expected != null && expected.booleanValue() != external) {
                return;
            }
            this.expectedExternalLoad = null;
            referrer = nextReferrer;
            nextReferrer = null;
            pageStarted = true;
            cacheMissPromptShown = false;
            // The first start after restorePendingPage rebuilds the cache from the restored list
            // and announces the current entry's id.
            if (outer.restoringState) {
                WebBackForwardList list = view.copyBackForwardList();
                outer.backForwardCache.update(list);
                if (list.getSize() > 0) {
                    EventBus.post(new Browser.NavigationHistoryReloadedEvent(outer.backForwardCache.getCurrentId(list)));
                }
                outer.restoringState = false;
                outer.pendingHistory = null;
            }
            if (!outer.browserManager.paused) {
                CookieSyncManager.getInstance().resetSync();
            }
            stopVideo(true);
            WebviewBrowserView.setLoadType(outer, !external);
            PageState state = outer.pageState;
            state.finishedSavedUrl = null;
            if (WebviewBrowserView.isOwnSavedPage(url)) {
                state.set(true, state.currentSavedUrl);
            }
            // loadingUrl is null only for the first start of a load; later starts in the same load
            // keep the first URL.
            boolean isNew = this.loadingUrl == null;
            if (isNew) {
                outer.progressTimer.start();
            }
            // Loads not begun through loadUrl or reload get their timing record here.
            if (outer.loadTimeTracker == null) {
                outer.loadTimeTracker = new PageLoadTimeTracker(url, WebviewBrowserView.random.nextInt());
            }
            outer.sendTurboRequest(url, outer.navigationReason, outer.loadTimeTracker.reportEvent.tabId);
            // Reload times feed the stage events but are not reported as load times; a new
            // external load is timed only while measureLoadTime is on.
            if (outer.reloadPending) {
                measureLoadTime = false;
                loadStartTime = SystemClock.uptimeMillis();
            } else if (isNew && measureLoadTime && external) {
                loadStartTime = SystemClock.uptimeMillis();
            }
            loadInfoStage = 0;
            outer.checkInsecureUrl(url);
            boolean wasReload = outer.reloadPending;
            outer.reloadPending = false;
            if (this.loadingUrl == null) {
                this.loadingUrl = url;
            }
            String pageUrl;
            if (openedAsPopup) {
                pageUrl = view.getUrl() != null ? view.getUrl() : "about:blank";
                openedAsPopup = false;
            } else {
                pageUrl = url;
            }
            // Without back or forward entries, the page URL becomes the main-frame URI here.
            if (!view.canGoBack() && !view.canGoForward()) {
                mainFrameUri = Uri.parse(pageUrl);
            }
            outer.host.beforeUrlUpdate();
            outer.updateUrlState(pageUrl);
            outer.host.afterUrlUpdate();
            // Before KitKat, one non-reload start during host restore does not set the loading
            // state.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && !legacyLoadSkipped && outer.host.isRestoring() && !wasReload) {
                legacyLoadSkipped = true;
            } else if (!needsRefresh) {
                needsRefresh = true;
                outer.host.setLoading(needsRefresh);
                outer.schedulePause();
            }
            outer.webView.onNavigationStarted();
            outer.browserManager.browserState.onLoadStarted(url, !external || WebviewBrowserView.isOwnSavedPage(url));
            // Content scripts reset only when no navigation reason is recorded.
            if (outer.contentScripts != null && outer.navigationReason == null) {
                outer.contentScripts.reset();
            }
            // Visible, non-reload starts by link or without a reason are passed on to the main
            // activity.
            if (outer.visible && !wasReload
                    && (outer.navigationReason == Browser.NavigationReason.Link || outer.navigationReason == null)) {
                outer.openInMainActivity(pageUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            handleError(view, errorCode, description, failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * From M on only main-frame errors for the originally requested URL are handled, so a
         * failed subresource does not mark the page failed.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame() && TextUtils.equals(request.getUrl().toString(), view.getOriginalUrl())) {
                handleError(view, error.getErrorCode(), error.getDescription().toString(),
                        request.getUrl().toString());
            }
            super.onReceivedError(view, request, error);
        }

        /**
         * Shows a login dialog; submitted credentials are stored under the host name cut at its
         * first colon, so example.com:8080 is stored as example.com, and are passed to the
         * handler.
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String hostName, String realm) {
            AuthenticationDialogProvider.AuthDialogListener callback = new AuthenticationDialogProvider.AuthDialogListener() {
                @Override
                public void onSubmit(String username, String password) {
                    String name = hostName;
                    int index = name.indexOf(":");
                    DownloadPaths.saveHttpAuth(index != -1 ? hostName.substring(0, index) : name, username, password);
                    handler.proceed(username, password);
                }

                @Override
                public void onCancel() {
                    handler.cancel();
                }
            };
            WebviewBrowserView outer = WebviewBrowserView.this;
            BrowserView.Host currentHost = outer.host;
            AuthenticationDialogProvider dialog = new AuthenticationDialogProvider(hostName, realm, null, callback,
                    outer.mode != Browser.Mode.Private);
            currentHost.showDialog(dialog);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Uri mainUri = mainFrameUri;
            String url;
            if (mainUri != null) {
                url = mainUri.toString();
            } else {
                url = null;
            }
            if (url == null) {
                url = view.getUrl();
            }
            if (url == null) {
                url = loadingUrl;
            }
            boolean cancel = true;
            if (url == null || !URLUtil.isHttpUrl(url)) {
                String errorUrl = error.getUrl();
                if (url == null || errorUrl == null || UrlUtils.equalsIgnoringFragment(errorUrl, url)) {
                    cancel = false;
                }
            }
            EventBus.post(new CertificateErrorEvent(WebviewBrowserView.this.host.getTab()));
            if (cancel) {
                handler.cancel();
            } else {
                WebviewBrowserView.this.host.showSheet(SecurityWarningSheet.create(new SecurityWarningSheet.WarningListener() {
                    public void proceed() {
                        TrustStore.INSTANCE.addCertificate(error.getUrl(), error.getCertificate());
                        handler.proceed();
                    }

                    public void cancel() {
                        handler.cancel();
                    }
                }, error));
            }
            WebviewBrowserView.this.markUnsecure(error.getCertificate());
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            WebviewBrowserView.this.zoomScale = newScale;
        }

        /**
         * Runs on WebView request threads for each resource. It tracks watch-time pings, reports
         * the resource to Turbo and classifies it by Accept header; with ad blocking on, except
         * for Ad navigations, it checks the rules, white lists before black lists. A blocked image
         * gets the placeholder, anything else an empty body, and allowed requests go to the base
         * client.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            if (UrlUtils.isYoutubeUri(url)) {
                trackWatchtime(url);
            }
            reportResource(url.toString());
            String accept = request.getRequestHeaders().get("Accept");
            boolean allowed = false;
            int type;
            if (accept != null) {
                if (accept.startsWith("text/css")) {
                    type = 8;
                } else if (accept.startsWith("image/")) {
                    type = 4;
                } else if (accept.startsWith("video/") || accept.startsWith("audio/")) {
                    type = 16384;
                } else if (accept.startsWith("text/html")) {
                    type = 32;
                } else if (accept.equals("*/*") && url.getPath() != null && url.getPath().endsWith(".js")) {
                    type = 2;
                } else {
                    type = 0;
                }
            } else {
                type = 0;
            }
            if (contentBlockingEnabled && WebviewBrowserView.this.navigationReason != Browser.NavigationReason.Ad) {
                RuleLoader loader = WebviewBrowserView.ruleLoaderLazy.get();
                Uri mainUri = mainFrameUri;
                RuleLoader.RequestInfo info = loader.perThreadState.get();
                info.requestType = type;
                String urlString = url.toString();
                // URLs are cut to 2048 characters before matching.
                if (urlString.length() > 2048) {
                    urlString = urlString.substring(0, 2048);
                    url = Uri.parse(urlString);
                }
                // Requests without a host are never blocked.
                if (TextUtils.isEmpty(url.getHost())) {
                    info = null;
                } else {
                    info.fullUrl = new ByteString(urlString);
                    String requestHost = url.getHost();
                    int indexOf = urlString.indexOf(requestHost);
                    if (indexOf != -1) {
                        urlString = urlString.substring(requestHost.length() + indexOf);
                    }
                    ByteString path;
                    if (urlString.startsWith(":")) {
                        // Skip the port number
                        int portEnd;
                        for (portEnd = 1; portEnd < urlString.length(); portEnd++) {
                            char charAt = urlString.charAt(portEnd);
                            if (charAt < '0' || charAt > '9') {
                                break;
                            }
                        }
                        path = new ByteString(urlString.substring(portEnd));
                    } else {
                        path = new ByteString(urlString);
                    }
                    info.parentUrl = path;
                    String lowerHost = url.getHost().toLowerCase(Locale.US);
                    ByteString hostBytes = new ByteString(lowerHost);
                    RuleLoader.splitDomain(info.parentDomainsPlusOne, hostBytes, false);
                    if (mainUri != null && !TextUtils.isEmpty(mainUri.getHost())) {
                        String documentHost = mainUri.getHost().toLowerCase(Locale.US);
                        boolean thirdParty;
                        if (!documentHost.equals(lowerHost)) {
                            if (documentHost.indexOf('.') != -1 && lowerHost.indexOf('.') != -1
                                    && !UrlUtils.isIpAddress(documentHost) && !UrlUtils.isIpAddress(lowerHost)) {
                                Context context = AppServices.appContext;
                                String documentDomain = RuleLoader.shortenLabel(context, documentHost);
                                String requestDomain = RuleLoader.shortenLabel(context, lowerHost);
                                if (documentDomain.startsWith("www.") && documentHost.length() == documentDomain.length()) {
                                    documentDomain = documentDomain.substring(4);
                                }
                                if (requestDomain.startsWith("www.") && lowerHost.length() == requestDomain.length()) {
                                    requestDomain = requestDomain.substring(4);
                                }
                                if (requestDomain.equals(documentDomain)
                                        || (requestDomain.length() >= documentDomain.length()
                                                ? requestDomain.endsWith("." + documentDomain)
                                                : documentDomain.endsWith("." + requestDomain))) {
                                    thirdParty = false;
                                } else {
                                    thirdParty = true;
                                }
                            } else {
                                thirdParty = true;
                            }
                        } else {
                            thirdParty = false;
                        }
                        info.thirdParty = thirdParty;
                        RuleLoader.splitDomain(info.filterKeys, new ByteString(documentHost), false);
                    } else {
                        info.thirdParty = false;
                        info.filterKeys.clear();
                        info.filterKeys.addAll(info.parentDomainsPlusOne);
                    }
                    // Each filter key is also added with a ~ prefix to filteredParentDomains.
                    info.filteredParentDomains.clear();
                    for (ByteString variant : info.filterKeys) {
                        HashSet<ByteString> excluded = info.filteredParentDomains;
                        byte[] bytes = variant.bytes;
                        byte[] prefixed = new byte[bytes.length + 1];
                        prefixed[0] = '~';
                        System.arraycopy(bytes, 0, prefixed, 1, bytes.length);
                        excluded.add(new ByteString(prefixed));
                    }
                    info.filterKeys.add(RuleLoader.WILDCARD_KEY);
                    info.parentDomainsPlusOne.add(RuleLoader.WILDCARD_KEY);
                    RuleLoader.tokenizeUrl(info.bucketParts, info.fullUrl);
                    RuleLoader.tokenizeUrl(info.parentDomains, info.parentUrl);
                    // strictDomains is false when no exception rules are loaded.
                    if (loader.exceptionRules != null) {
                        RuleLoader.splitDomain(info.exceptionKeys, hostBytes, true);
                        info.strictDomains = loader.exceptionRules.matches(info);
                    } else {
                        info.strictDomains = false;
                    }
                }
                // A white-list match, plain or glob, allows the request before the black lists are
                // consulted.
                if (info != null) {
                    RuleLoader.RuleCheck whitePlain = loader.rulesByType.get(RuleLoader.RuleListType.WHITE_PLAIN);
                    boolean whitelisted;
                    if (whitePlain == null || !whitePlain.matches(info)) {
                        RuleLoader.RuleCheck whiteGlob = loader.rulesByType.get(RuleLoader.RuleListType.WHITE_GLOB);
                        whitelisted = whiteGlob != null && whiteGlob.matches(info);
                    } else {
                        whitelisted = true;
                    }
                    if (!whitelisted) {
                        RuleLoader.RuleCheck blackPlain = loader.rulesByType.get(RuleLoader.RuleListType.BLACK_PLAIN);
                        boolean blacklisted;
                        if (blackPlain == null || !blackPlain.matches(info)) {
                            RuleLoader.RuleCheck blackGlob = loader.rulesByType.get(RuleLoader.RuleListType.BLACK_GLOB);
                            blacklisted = blackGlob != null && blackGlob.matches(info);
                        } else {
                            blacklisted = true;
                        }
                        if (!blacklisted) {
                            allowed = true;
                        }
                    } else {
                        allowed = true;
                    }
                } else {
                    allowed = true;
                }
                if (!allowed) {
                    // Counted for the ads-blocked event before the substitute response is
                    // returned.
                    adsBlockedNotifier.increment();
                    if ((type & 4) == 4) {
                        return new WebResourceResponse("image/webp", null,
                                new ByteArrayInputStream(WebviewBrowserView.WEBP_PLACEHOLDER));
                    }
                    return WebviewBrowserView.EMPTY_RESPONSE;
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * URL-only variant: watch-time tracking and Turbo reports, with no blocking.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (UrlUtils.isYoutubeUrl(url)) {
                trackWatchtime(Uri.parse(url));
            }
            reportResource(url);
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * The base client may take the URL first; otherwise handleNavigation decides.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request) || handleNavigation(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url) || handleNavigation(view, Uri.parse(url));
        }
    }

    /**
     * Batches blocked-request counts from request threads into one main-thread report: the first
     * increment after a report posts run(), later ones only add. Example: three blocks before
     * run() executes give one AdsBlockedEvent with 3, also added to the AdsStats total.
     */
    public class AdsBlockedNotifier implements Runnable {
        public int count;

        public synchronized void increment() {
            if (count == 0) {
                MainThreadUtils.post(this);
            }
            count++;
        }

        @Override
        public void run() {
            int blocked;
            synchronized (this) {
                blocked = count;
                count = 0;
            }
            AdsStats stats = AdsStats.getInstance();
            stats.setBlockedCount(stats.getBlockedCount() + blocked);
            EventBus.post(new AdsBlockedEvent(WebviewBrowserView.this.host.getTab(), blocked));
        }
    }

    /**
     * Chrome client of this view's WebView: popups, fullscreen custom views, JavaScript dialogs
     * through the host, permission prompts, file choosers, progress and titles.
     */
    public class ChromeClient extends WebChromeClient {
        public View videoProgressView;

        public final String getOrigin(String url) {
            if (url == null) {
                return "";
            }
            int schemeEnd = url.indexOf("//");
            int slash = url.indexOf('/', schemeEnd >= 0 ? schemeEnd + 2 : schemeEnd);
            if (slash >= 0) {
                slash++;
                url = url.substring(0, slash);
            }
            return url;
        }

        /**
         * Puts the fullscreen view over the window: remembers the focused view and orientation,
         * adds the view on black to the decor view, applies the requested orientation and tells
         * the host; onHideCustomView undoes each step. The decor view must be a FrameLayout.
         */
        public final void showCustomView(View view, int requestedOrientation,
                WebChromeClient.CustomViewCallback callback) {
            customView = activity.getWindow().getCurrentFocus();
            savedOrientation = activity.getRequestedOrientation();
            customViewContainer = view;
            customViewCallback = callback;
            customViewContainer.setBackgroundColor(Color.BLACK);
            // Clickable so touches are consumed by the overlay instead of reaching the page below.
            customViewContainer.setClickable(true);
            ((FrameLayout) activity.getWindow().getDecorView()).addView(customViewContainer,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            activity.setRequestedOrientation(requestedOrientation);
            host.setFullscreen(true);
        }

        /**
         * Older chooser path: a comma-separated accept string becomes separate types, and an empty
         * one means the default types.
         */
        public final void openFileChooserInternal(ValueCallback<Uri> callback, String accepts, boolean capture) {
            String[] acceptTypes = TextUtils.isEmpty(accepts) ? FileChooserUtils.DEFAULT_ACCEPT_TYPES
                    : accepts.split(",");
            UriValueCallback result = new UriValueCallback(callback);
            fileChooserSupport.prepare();
            host.showFileChooser(acceptTypes, capture, result);
        }

        /**
         * Inflated once and reused.
         */
        @Override
        public View getVideoLoadingProgressView() {
            if (videoProgressView == null) {
                videoProgressView = LayoutInflater.from(webView.getContext())
                        .inflate(com.opera.mini.nativc.R.layout.webview_video_loading_progress, null);
            }
            return videoProgressView;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Only a window close for this view's own WebView closes the tab.
            if (webView == window) {
                host.close();
            }
        }

        /**
         * Refuses popups in a restricted host, and non-gesture popups when blocking is on and the
         * Chrome major version is below 72. Otherwise a new view of the same type and mode opens
         * in a tab, is marked as a popup and is handed to the WebView through the transport
         * message.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            onWebViewAttached(view);
            if (host.isRestricted()) {
                return false;
            }
            int uaVersion = getUaVersionCode();
            boolean blockPopups = LeanplumManager.getSettingsManager().getIntSetting("block_popups") != 0;
            if (blockPopups && !isUserGesture && uaVersion < 72) {
                return false;
            }
            WebviewBrowserView popup = (WebviewBrowserView) browserManager.createView(viewType, mode);
            host.openTab(popup, true);
            popup.webViewClient.openedAsPopup = true;
            EvaluatingWebView popupWebView = popup.webView;
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(popupWebView);
            resultMsg.sendToTarget();
            return true;
        }

        /**
         * Forwards a geolocation prompt to the host; allow grants for this request without
         * retaining it, while cancel and disallow both deny.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            PermissionPrompt.PermissionCallback listener = new PermissionPrompt.PermissionCallback() {
                @Override
                public void onAllow() {
                    callback.invoke(origin, true, false);
                }

                @Override
                public void onAllowList(String[] items) {
                    PermissionPromptUtils.allowItems(this, items);
                }

                @Override
                public void cancel() {
                    callback.invoke(origin, false, false);
                }

                @Override
                public void disallow() {
                    callback.invoke(origin, false, false);
                }
            };
            host.requestPermission(PermissionPrompt.PermissionType.GeolocationPermission, origin, listener, null);
        }

        /**
         * Does nothing when no custom view is shown, so repeated calls from the event bus and the
         * WebView are ignored.
         */
        @Override
        @SuppressLint("WrongConstant")
        public void onHideCustomView() {
            if (customViewContainer == null) {
                return;
            }
            customViewContainer.setVisibility(View.GONE);
            ((FrameLayout) activity.getWindow().getDecorView()).removeView(customViewContainer);
            customViewContainer = null;
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
            activity.setRequestedOrientation(savedOrientation);
            host.setFullscreen(false);
            if (customView != null) {
                customView.requestFocus();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String origin, String message, JsResult result) {
            JsResultHolder holder = new JsResultHolder(result);
            return host.showAlert(holder, getOrigin(origin), message);
        }

        /**
         * The host learns whether a reload is pending; if it shows the dialog, reloadPending is
         * cleared.
         */
        @Override
        public boolean onJsBeforeUnload(WebView view, String origin, String message, JsResult result) {
            JsResultHolder holder = new JsResultHolder(result);
            if (host.showBeforeUnload(holder, message, reloadPending)) {
                reloadPending = false;
                return true;
            }
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String origin, String message, JsResult result) {
            JsResultHolder holder = new JsResultHolder(result);
            return host.showConfirm(holder, getOrigin(origin), message);
        }

        @Override
        public boolean onJsPrompt(WebView view, String origin, String message, String defaultValue,
                JsPromptResult result) {
            JsPromptResultHolder holder = new JsPromptResultHolder(result);
            return host.showPrompt(holder, getOrigin(origin), message, defaultValue);
        }

        /**
         * From M on the prompt is raised on the main thread; earlier versions use the default
         * handling.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onPermissionRequest(PermissionRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                MainThreadUtils.post(() -> {
                    MediaPermissionCallback callback = new MediaPermissionCallback(this, request);
                    host.requestPermission(PermissionPrompt.PermissionType.UserMediaPermission,
                            request.getOrigin().toString(), callback, request.getResources());
                });
            } else {
                super.onPermissionRequest(request);
            }
        }

        /**
         * Forwards progress to browserState. At 100, older WebViews sync cookies, through
         * CookieSyncController while the manager is paused, and an Actual event is posted if none
         * was. Only a foreground host feeds the progress timer, which finishes once progress
         * reaches 80.
         */
        @Override
        public void onProgressChanged(WebView view, int progress) {
            browserManager.browserState.onProgressChanged(WebviewBrowserView.this, loadErrorCode != 0, progress);
            if (progress == 100 && !DeviceCapabilities.modernWebView) {
                if (browserManager.paused) {
                    CookieSyncController.ensureInitialized();
                    CookieSyncController.INSTANCE.flush();
                } else {
                    CookieSyncManager.getInstance().sync();
                }
            }
            if (progress == 100) {
                TurboWebViewClient client = webViewClient;
                if (client.loadInfoStage < 2 && client.loadStartTime > 0L) {
                    client.loadInfoStage = 2;
                    EventBus.post(new TurboPageLoadInfoEvent(TurboPageLoadInfoEvent.Kind.Actual,
                            SystemClock.uptimeMillis() - webViewClient.loadStartTime));
                }
            }
            if (!host.isForeground()) {
                return;
            }
            ProgressTimer timer = progressTimer;
            timer.progress = progress;
            if (progress >= 80) {
                timer.progress = 100;
                timer.finish();
            }
        }

        /**
         * Titles during a state restore are ignored; otherwise history is refreshed as a title
         * change before the host and visit tracker get the title.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (restoringState) {
                return;
            }
            updateHistoryState(WebviewBrowserView.this, true);
            host.setTitle(title);
            AppServices.getVisitTracker().onTitleReceived(view.getUrl(), title);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
            showCustomView(view, requestedOrientation, callback);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            showCustomView(view, activity.getRequestedOrientation(), callback);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            FileChooserCallback result = new FileChooserCallback(callback, fileChooserParams);
            String[] acceptTypes = result.params.getAcceptTypes();
            String[] types = acceptTypes != null && acceptTypes.length == 1 ? acceptTypes[0].split(",") : acceptTypes;
            boolean captureEnabled = result.params.isCaptureEnabled();
            fileChooserSupport.prepare();
            host.showFileChooser(types, captureEnabled, result);
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> callback) {
            openFileChooserInternal(callback, "", false);
        }

        public void openFileChooser(ValueCallback<Uri> callback, String acceptType) {
            openFileChooserInternal(callback, acceptType, false);
        }

        /**
         * Capture is on for any non-empty value other than filesystem.
         */
        public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
            openFileChooserInternal(callback, acceptType, TextUtils.isEmpty(capture) ? false : !capture.equals("filesystem"));
        }

        /**
         * Routes a JavaScript prompt's outcome back to the WebView.
         */
        public class JsPromptResultHolder implements BrowserView.DialogCallback {
            public final JsPromptResult result;

            public JsPromptResultHolder(JsPromptResult result) {
                this.result = result;
            }

            @Override
            public void onCancel() {
                result.cancel();
            }

            @Override
            public void onAccept(String input) {
                result.confirm(input);
            }

            @Override
            public boolean hasCheckbox() {
                return true;
            }
        }

        public class JsResultHolder implements BrowserView.DialogCallback {
            public final JsResult result;

            public JsResultHolder(JsResult result) {
                this.result = result;
            }

            @Override
            public void onCancel() {
                result.cancel();
            }

            /**
             * Alerts and confirms take no input, so the text is ignored.
             */
            @Override
            public void onAccept(String input) {
                result.confirm();
            }

            @Override
            public boolean hasCheckbox() {
                return true;
            }
        }
    }

    /**
     * Delivers a chosen file as a one-element array, or null when nothing was chosen.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static final class FileChooserCallback implements FileChooserUtils.Callback {
        public final ValueCallback<Uri[]> callback;
        public final WebChromeClient.FileChooserParams params;

        public FileChooserCallback(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
            this.callback = callback;
            this.params = params;
        }

        @Override
        public void onResult(boolean success, String path) {
            if (success && path != null) {
                callback.onReceiveValue(new Uri[]{Uri.parse(path)});
            } else {
                callback.onReceiveValue(null);
            }
        }
    }

    /**
     * Runs its listener only if still queued; remove() empties the queue, so a removed view never
     * fires it.
     */
    public final class DelayedCallbackTask implements Runnable {
        public final Browser.ReadyListener listener;

        public DelayedCallbackTask(Browser.ReadyListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (WebviewBrowserView.this.delayedCallbacks.remove(this)) {
                listener.onReady();
            }
        }
    }

    /**
     * Older chooser callback; a media scan without a content Uri falls back to a file Uri for the
     * path.
     */
    public static class UriValueCallback implements FileChooserUtils.Callback,
            MediaScannerConnection.OnScanCompletedListener {
        public final ValueCallback<Uri> callback;

        public UriValueCallback(ValueCallback<Uri> callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(boolean success, String path) {
            if (success && path != null) {
                callback.onReceiveValue(Uri.parse(path));
                return;
            }
            callback.onReceiveValue(null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            Uri result = uri == null ? Uri.fromFile(new File(path)) : uri;
            callback.onReceiveValue(result);
        }
    }

    /**
     * Tracks whether a saved page is shown and the URLs needed to commit it and to reload it
     * online. A change can allow a pause, so set() always calls schedulePause.
     */
    public class PageState {
        public boolean ownSavedPage;
        public String currentSavedUrl;
        public String finishedSavedUrl;
        public String onlineUrl;

        /**
         * Recomputes from the URL alone and drops the current saved URL.
         */
        public void update(String url) {
            set(WebviewBrowserView.isOwnSavedPage(url), null);
        }

        public final void set(boolean own, String savedUrl) {
            ownSavedPage = own;
            currentSavedUrl = savedUrl;
            if (ownSavedPage) {
                WebviewBrowserView.this.host.setProgress(100, 100);
            }
            WebviewBrowserView.this.schedulePause();
        }

        /**
         * Finds the saved page for the current URL, or else for the last finished saved page, and
         * keeps its original URL, which reload loads instead of the archive.
         */
        public void resolveOnlineUrl(String url) {
            boolean own = WebviewBrowserView.isOwnSavedPage(url);
            FavoriteItem page;
            if (own) {
                page = FavoriteManager.getInstance().findByUrl(url);
            } else if (finishedSavedUrl != null) {
                page = FavoriteManager.getInstance().findByUrl(finishedSavedUrl);
            } else {
                page = null;
            }
            onlineUrl = page != null ? ((SavedPageItem) page).getOriginalUrl() : null;
        }
    }

    /**
     * Offered downloads by TurboManager and claims those of this view: source ordinal 0 must match
     * the loading URL, 1 the current page URL, and 2 needs the current page as referrer; other
     * sources are declined. Claimed downloads are queued as POST downloads.
     */
    public static class PostDataHandler implements PostDownloadHandler {
        public final WebviewBrowserView view;

        public PostDataHandler(WebviewBrowserView view) {
            this.view = view;
        }

        @Override
        public boolean onDownload(String url, String referrer, String userAgent, long contentLength, String mimeType,
                String contentDisposition, PostDownloadHandler.Source source) {
            int ordinal = source.ordinal();
            String fileName = "";
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        return false;
                    }
                    if (referrer == null || !referrer.equals(view.webView.getUrl())) {
                        return false;
                    }
                } else if (!url.equals(view.webView.getUrl())) {
                    return false;
                }
            } else {
                String loadingUrl = view.webViewClient.loadingUrl;
                if (!(loadingUrl == null ? "" : loadingUrl).equals(url)) {
                    return false;
                }
            }
            String guessed = DownloadPaths.guessFileName(contentDisposition, url, mimeType);
            if (guessed != null) {
                fileName = guessed;
            }
            boolean hasContentDisposition = !TextUtils.isEmpty(contentDisposition);
            DownloadRequest category = DownloadUtils.getDefaultDestination(fileName);
            WebviewDownload download = new WebviewDownload(url, fileName, referrer, hasContentDisposition, userAgent,
                    contentLength, mimeType, category, null);
            download.method = Download.HttpMethod.POST;
            AppServices.getDownloadManager().addDownload(download, true, view);
            return true;
        }
    }

    /**
     * blob: URLs are read by a page script through BlobDownloadHandler. Others are kept among the
     * three latest so handleError ignores an error reported for them, then queued with the
     * client's referrer, or the current page when there is none and the load was not typed.
     */
    public class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                long contentLength) {
            if (url.startsWith("blob:")) {
                BlobDownloadHandler handler = WebviewBrowserView.this.blobHandler;
                handler.webView.evaluate(BlobDownloadHandler.SCRIPT.get());
                handler.webView.evaluate("getBlobData('" + url + "');");
                return;
            }
            WebviewBrowserView view = WebviewBrowserView.this;
            view.recentDownloadUrls.add(0, url);
            int size = view.recentDownloadUrls.size();
            if (size > 3) {
                view.recentDownloadUrls.remove(size - 1);
            }
            String referrer = view.webViewClient.referrer;
            String pageReferrer = referrer == null && view.navigationReason != Browser.NavigationReason.Typed
                    ? view.webView.getUrl() : referrer;
            String fileName = DownloadPaths.guessFileName(contentDisposition, url, mimeType);
            if (fileName == null) {
                fileName = "";
            }
            boolean hasContentDisposition = !TextUtils.isEmpty(contentDisposition);
            DownloadRequest source = DownloadUtils.getDefaultDestination(fileName);
            WebviewDownload download = new WebviewDownload(url, fileName, pageReferrer, hasContentDisposition,
                    userAgent, contentLength, mimeType, source, null);
            AppServices.getDownloadManager().addDownload(download, true, WebviewBrowserView.this);
        }
    }

    /**
     * Moves the shown progress smoothly toward the page's reported progress, in steps of 1/10000.
     */
    public static class ProgressTimer implements Runnable {
        /**
         * Tick interval on the main looper.
         */
        public static final long TICK_MS = 50L;
        public final IntConsumer listener;
        public final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Latest WebView progress in percent.
         */
        public int progress;
        /**
         * Shown value in units of 1/10000.
         */
        public int shown;
        /**
         * Set by updateHistoryState so the next tick restarts the shown value from 0.
         */
        public boolean needsReset;
        public boolean running;

        public ProgressTimer(IntConsumer listener) {
            this.listener = listener;
        }

        /**
         * Restarts from zero; a timer already running keeps its queued tick rather than adding a
         * second.
         */
        public void start() {
            progress = 0;
            shown = 0;
            needsReset = false;
            if (!running) {
                running = true;
                handler.postDelayed(this, TICK_MS);
            }
        }

        /**
         * Stops ticking and sends 10000, which updateProgress treats as complete; a stopped timer
         * sends nothing.
         */
        public void finish() {
            if (!running) {
                return;
            }
            running = false;
            handler.removeCallbacks(this);
            listener.accept(10000);
        }

        /**
         * Moves a quarter of the remaining way each tick toward a target of at least 10% of the
         * bar, staying below 10000. Example: progress 40 gives target 4000, and the shown value
         * goes 1000, 1750, 2312 and onward.
         */
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (needsReset) {
                needsReset = false;
                shown = 0;
            }
            int target = Math.max(progress, 10) * 100;
            if (shown < target) {
                shown = Math.min(target, shown + Math.max(1, (target - shown) / 4));
                listener.accept(Math.min(shown, 9999));
            }
            handler.postDelayed(this, TICK_MS);
        }
    }

    /**
     * Posted by AdsBlockedNotifier with the tab and the number of requests blocked since the
     * previous event.
     */
    public static class AdsBlockedEvent {
        public final BrowserTab tab;
        public final int count;

        public AdsBlockedEvent(BrowserTab tab, int count) {
            this.tab = tab;
            this.count = count;
        }
    }
}
