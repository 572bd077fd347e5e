/*
 * Displays a page held by native document handles and keeps, on the Java side, its viewport
 * (scroll, scale and zoom-animation target), its back/forward history, its load progress and the
 * dialogs the page asks for. A load starts in loadDocumentInternal, which stores the request so it
 * can be retried and parks the new native handle in nativeHandle; readHeader then moves that
 * handle into a history entry through navigateTo, and loadingStopped reports timing, failures and
 * error dialogs. Coordinates pass through native converters between document units and scaled
 * pixels, where a scale is the width of the whole document in pixels. Drawing and zoom animation
 * are paced by one main-looper Handler: scheduleDraw paints a frame, and later paints wait until a
 * MSG_FRAME_DONE message clears drawScheduled. The statics (current view, handler, scratch arrays,
 * pending ready listener) are shared by every view, so initStatics must run before any message is
 * posted and only one view is current at a time.
 */
package com.opera.android.browser.obml;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.core.math.MathUtils;

import com.opera.android.UsedByNative;
import com.opera.android.analytics.YoutubeEvent;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserContextMenuInfo;
import com.opera.android.browser.BrowserFindResultEvent;
import com.opera.android.browser.BrowserViewportChangedEvent;
import com.opera.android.browser.FailedPageLoadEvent;
import com.opera.android.browser.MediaLink;
import com.opera.android.browser.MediaLinkSource;
import com.opera.android.browser.MediaLinksChangedEvent;
import com.opera.android.browser.ObmlPageLoadInfoEvent;
import com.opera.android.browser.PageLoadTimeTracker;
import com.opera.android.browser.ProtocolsHandler;
import com.opera.android.browser.VerticalScrollEvent;
import com.opera.android.custom_views.PullSpinner;
import com.opera.android.downloads.DownloadManager;
import com.opera.android.downloads.media.MediaDownloadsFragment;
import com.opera.android.search.SearchEngineManager;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import unnamed.AbstractListener;
import unnamed.Action;
import unnamed.DataUsageStats;
import unnamed.AlertDialogBuilder;
import unnamed.AppServices;
import unnamed.AuthenticationDialogProvider;
import unnamed.BarVisibilityController;
import unnamed.BitmapCallback;
import unnamed.BitmapPool;
import unnamed.BrowserFactory;
import unnamed.BrowserTab;
import unnamed.BrowserView;
import unnamed.BuilderUtil;
import unnamed.Callback;
import unnamed.CancelableDialog;
import unnamed.ColorRef;
import unnamed.CommentItem;
import unnamed.ConfirmDialog;
import unnamed.ContextMenuRequest;
import unnamed.ContextMenuSpec;
import unnamed.CustomMediaDownloadsFragment;
import unnamed.DeviceUtils;
import unnamed.DialogCancelCallback;
import unnamed.Download;
import unnamed.DownloadUtils;
import unnamed.EdgeScroller;
import unnamed.EdgeScrollerImpl;
import unnamed.EventBus;
import unnamed.ExternalIntentLauncher;
import unnamed.FailureType;
import unnamed.FastScroller;
import unnamed.FileChooserUtils;
import unnamed.FileCopier;
import unnamed.FormStore;
import unnamed.NavigationHistoryEntry;
import unnamed.HistoryEntryImpl;
import unnamed.IndexedList;
import unnamed.NavigationHistoryImpl;
import unnamed.PlatformClientInfo;
import unnamed.LeanplumManager;
import unnamed.MainThreadUtils;
import unnamed.MediaItem;
import unnamed.MediaLinksConfig;
import unnamed.MessageDialogFactory;
import unnamed.NavigationHelper;
import unnamed.NavigationHelperHost;
import unnamed.AdSlotController;
import unnamed.ObmlDownload;
import unnamed.ObmlHost;
import unnamed.ObmlTabController;
import unnamed.ObservableEditTextController;
import unnamed.PreloadType;
import unnamed.PushChannel;
import unnamed.RememberPasswordDialog;
import unnamed.ScreenshotCallback;
import unnamed.ScrollDelegate;
import unnamed.SearchEnginePrompt;
import unnamed.SelectDialog;
import unnamed.TextBoxState;
import unnamed.TouchGestureHandler;
import unnamed.UrlUtils;
import unnamed.AppViewUtils;

/**
 * Each instance owns one tab's history of native documents and the pending load; the nested types
 * hold history entries, document handles and the handler that services delayed work.
 */
public class OBMLView implements BrowserView {

    /**
     * Message codes for the shared handler; MessageHandler dispatches on them, and every code
     * except MSG_CALL_IN_MAIN carries the target view in Message.obj, so remove() can drop a
     * view's messages with removeCallbacksAndMessages(this).
     */
    private static final int MSG_CALL_IN_MAIN = 0;
    private static final int MSG_REPAINT = 1;
    private static final int MSG_SCROLLBAR_FADE = 2;
    private static final int MSG_FRAME_DONE = 3;
    private static final int MSG_RESTORE_HISTORY = 4;
    private static final int MSG_PROGRESS = 5;

    /**
     * The one active view, set by setCurrent(true) and cleared by setCurrent(false);
     * FastScrollListener and repaintActiveDocument always act on it.
     */
    public static OBMLView current;
    /**
     * While true, scheduleDraw paints nothing and setCurrent skips its first paint; the flag is
     * also passed to nativeSetVisibleArea.
     */
    public static boolean covered;
    /**
     * Listener registered by addReadyListener; MessageHandler fires it once, on the first
     * MSG_FRAME_DONE after renderDone is set. A newer registration fires the older one straight
     * away.
     */
    public static Browser.ReadyListener pendingRenderCallback;
    // View waiting for a forced render to complete
    public static OBMLView focusedView;
    /**
     * Scrollbar timing in milliseconds, read from the theme by initStatics with ViewConfiguration
     * defaults as fallback: the bar stays opaque for scrollDefaultDelay after the last scroll,
     * then fades out over scrollFadeDuration.
     */
    public static int scrollDefaultDelay;
    public static int scrollFadeDuration;
    /**
     * Created on the main looper by initStatics; repaints, scrollbar fades, frame checks, history
     * restores and progress polls are all posted here.
     */
    public static Handler handler;
    public static final FastScrollListener scrollListener = new FastScrollListener();

    // Scratch rectangle; to be used and immediately discarded by functions, cannot be nested
    public static final Rect scratchRect = new Rect();

    /**
     * Source of the per-load tracker id handed to PageLoadTimeTracker and nativeLoadDocument.
     */
    public static final Random random = new Random();

    // Scratch array for passing coordinates to native code
    public static int[] scratchCoords = new int[4];

    /**
     * Set by forceRenderDone; MessageHandler clears it when it fires pendingRenderCallback.
     */
    public boolean renderDone;
    /**
     * Zoom limits, all measured as the document's full width in pixels: getMaxScrollX is scale -
     * viewWidth, and clampScale(viewWidth) is the fit-to-width scale. textScale is the scale that
     * the text-zoom paths (foundText, zoomToTextArea) aim for.
     */
    public int minScale;
    public int maxScale;
    public int textScale;
    /**
     * drawScheduled is true from a paint until MSG_FRAME_DONE; a scheduleDraw call in that window
     * only sets redrawQueued, and the handler then paints once more.
     */
    public boolean drawScheduled;
    public boolean redrawQueued;
    /**
     * Set through setFrameCheckPending; on the next MSG_FRAME_DONE without an animation running,
     * the handler clears it and asks the touch handler to update its scroll.
     */
    public boolean frameCheckPending;
    public int docWidth;
    public int docHeight;
    public int viewWidth;
    public int viewHeight;
    /**
     * Current viewport; scrollY may be negative, down to getMinScrollY (-topOffset), so the page
     * can sit below the top toolbar.
     */
    public int scrollX;
    public int scrollY;
    public int scale;
    /**
     * End point of an animated zoom. targetScale 0 means no animation target, which hasPendingZoom
     * reports and resetViewportState restores.
     */
    public int targetScrollX;
    public int targetScrollY;
    public int targetScale;
    /**
     * Viewport at the start of the animation; animStartScale is non-zero only while an animation
     * runs, and MessageHandler keeps calling animateZoomStep on each frame while it is.
     */
    public int animStartX;
    public int animStartY;
    public int animStartScale;
    /**
     * bottomInset shrinks the height given to the zoom-range calculation; bottomBarHeight and
     * bottomBarVisible widen maxScrollYAt and narrow the fast-scroller bounds on phone layouts.
     */
    public int bottomInset;
    public int verticalOffset;
    public int bottomBarHeight;
    public boolean bottomBarVisible;
    /**
     * Animation clock in AnimationUtils time; animDuration is the length in ms chosen by zoomTo,
     * at most 200.
     */
    public long animStartTime;
    public ObmlHost pageHost;
    public OBMLSerializer serializer;
    public TextBoxState textBox;
    public float animDuration;
    public BrowserView.Host delegate;
    /**
     * Passed to nativeSetVisibleArea; setUserInteracting pushes a new visible area only when the
     * flag actually changes.
     */
    public boolean userInteracting;
    /**
     * Set by restoreHistory and cleared once maybeRestoreHistory has posted MSG_RESTORE_HISTORY,
     * or when a new navigation makes the restore moot.
     */
    public boolean historyRestorePending;
    /**
     * Pointer of the shown document. navigateTo copies it from the current history entry's handle,
     * so the entry owns it; 0 means nothing is shown, and most native calls receive it directly.
     */
    public long nativeDocument;
    /**
     * uptimeMillis of the last viewport move; paintFrame derives the scrollbar alpha from it.
     */
    public long lastScrollTime;
    public boolean scrollbarFadeScheduled;
    public PullSpinner pullSpinner;

    // Parameters of the current load, kept to be able to retry it
    public int pendingHistoryOffset;
    /**
     * Load progress in hundredths of a percent, 0 to 10000; loadDocumentInternal starts it at 300
     * and progressChanged advances it.
     */
    public int progress;
    public boolean newNavigation;
    /**
     * Which ObmlPageLoadInfoEvent stages have been posted for this load: 0 none, 1 after
     * Transcode, 2 after Actual, so each stage is posted at most once.
     */
    public int loadInfoStage;
    public boolean forceReload;
    public String url;
    public String referer;
    /**
     * Handle given to the last load, reused when the connection-error dialog retries it.
     */
    public DocumentHandle pendingHandle;
    public String postData;
    public int loadType;

    /**
     * Set by onContactsPageLoading; the next load whose post data contains contactsMarker gets the
     * serialized contacts appended under contactsParam, and then both are cleared.
     */
    public String contactsParam;
    public String contactsMarker;
    /**
     * URL that platformRequest has already dealt with; readHeader stops rather than navigating
     * when the header carries it. stopLoadingPage clears it.
     */
    public String handledRequestUrl;
    /**
     * uptimeMillis at load start, 0 when this load is not being timed; connectingTime and
     * processingTime hold the first connect and processing moments, 0 until seen.
     */
    public long loadStartTime;
    public long processingTime;
    public long connectingTime;
    public PageLoadTimeTracker loadTimeTracker;
    /**
     * Document currently being loaded. It is non-zero from nativeLoadDocument until readHeader
     * hands it to a history entry with take() or loadingStopped releases it; isFinishedLoading
     * tests it.
     */
    public final DocumentHandle nativeHandle = new DocumentHandle(0L);
    public History history = new History();
    public NavigationHelper navigationHelper = new NavigationHelper(this);
    public final ObmlTabController host;
    public final ObservableEditTextController editController;
    public final Browser.Mode mode;
    /**
     * Height of the area above the page (initially the top toolbar); getMinScrollY is its
     * negative.
     */
    public int topOffset;

    /**
     * Reads the toolbar height at construction, so the toolbar must already be laid out for
     * topOffset to start non-zero.
     */
    public OBMLView(ObmlTabController host, ObservableEditTextController editController, Browser.Mode mode) {
        this.host = host;
        this.editController = editController;
        this.mode = mode;
        topOffset = this.host.browserFragment.topToolbar.getHeight();
    }

    public static OBMLView getCurrent() {
        return current;
    }

    /**
     * Frees a native document; DocumentHandle.release goes through here after clearing its own
     * pointer.
     */
    public static void releaseDocument(long document) {
        nativeRelease(document);
    }

    /**
     * Must run once on startup before any view posts to handler. It also passes the theme's
     * text-highlight colour and the scrollbar size to native.
     */
    public static void initStatics(Context context) {
        handler = new Handler(context.getMainLooper(), new MessageHandler());
        OBMLSerializer.publishTabIds(AppServices.getSortingProvider());

        // Get the system default text-highlight color as an int
        int color = 0;
        ContextThemeWrapper wrapper = new ContextThemeWrapper(
                context, android.R.style.TextAppearance);
        TypedArray attr = wrapper.getTheme().obtainStyledAttributes(
                new int[] { android.R.attr.textColorHighlight });
        // When the theme lacks the attribute, colour 0 is passed to native.
        if (attr.getIndexCount() > 0) {
            color = attr.getColor(attr.getIndex(0), 0);
        }
        attr.recycle();
        nativeStaticInit(color);

        // Get the default scroll bar fade parameters
        TypedArray styleAttributes = context.obtainStyledAttributes(new int[] {
                android.R.attr.scrollbarFadeDuration, android.R.attr.scrollbarDefaultDelayBeforeFade});

        // Indices 0 and 1 follow the order of the attribute array requested just above, not
        // attribute ids.
        scrollFadeDuration = styleAttributes.getInt(
                0, ViewConfiguration.getScrollBarFadeDuration());

        scrollDefaultDelay = styleAttributes.getInt(
                1, ViewConfiguration.getScrollDefaultDelay());

        styleAttributes.recycle();

        // Setup the scroll bar dimensions
        Resources res = context.getResources();
        int thickness =
                res.getDimensionPixelSize(R.dimen.obml_scroll_bar_thickness);
        int padding =
                res.getDimensionPixelSize(R.dimen.obml_scroll_bar_padding);
        setScrollBarDimensions(thickness, padding);
    }

    public static void scheduleDrawOf(OBMLView view) {
        view.scheduleDraw();
    }

    public static boolean loadDocumentOf(OBMLView view, int historyOffset, boolean newNavigation, boolean forceReload,
            boolean keepProgress, String url, String referer, long document, String postData, int loadType) {
        return view.loadDocument(historyOffset, newNavigation, forceReload, keepProgress, url, referer, document,
                postData, loadType);
    }

    /**
     * Renders the drawable into a pooled ARGB bitmap and returns width*height pixels row by row,
     * or null when the pool has no bitmap of that size.
     */
    public static int[] drawableToPixels(Drawable drawable, int width, int height) {
        BitmapPool pooled = BitmapPool.obtainNamed(width, height, Bitmap.Config.ARGB_8888, 0, "browser");
        if (pooled == null) {
            return null;
        }
        Canvas canvas = new Canvas(pooled.bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        int[] pixels = new int[width * height];
        pooled.bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pooled bitmap can go back once getPixels has copied it into the array.
        pooled.releaseRef();
        return pixels;
    }

    /**
     * Headers are a flat array of name/value pairs. A referer pair is appended only when no name
     * equals "referer" exactly and referer is non-empty; for example null with "r" gives [referer,
     * r], and [accept, x] gives [accept, x, referer, r].
     */
    public static String[] addReferer(String[] headers, String referer) {
        boolean found = false;
        if (headers != null) {
            for (int i = 0; i < headers.length; i += 2) {
                if (headers[i].equals("referer")) {
                    found = true;
                    break;
                }
            }
        }
        if (!found && !TextUtils.isEmpty(referer)) {
            if (headers == null) {
                headers = new String[2];
            } else {
                headers = Arrays.copyOf(headers, headers.length + 2);
            }
            headers[headers.length - 2] = "referer";
            headers[headers.length - 1] = referer;
        }
        return headers;
    }

    /**
     * Counts only while ad blocking is on: the blocked count goes to DataUsageStats in the third
     * slot and an AdsBlockedEvent is posted for this tab.
     */
    @UsedByNative
    private void adsBlocked(int count) {
        if (LeanplumManager.getSettingsManager().isAdBlocking()) {
            DataUsageStats.addUsage(0, 0, count);
            EventBus.post(new AdsBlockedEvent(delegate.getTab(), count));
        }
    }

    /**
     * Three-way result from the native value: negative gives null (unknown), positive true, zero
     * false.
     */
    public static Boolean isUsedHttp(long document) {
        int usedHttp = nativeGetUsedHttp(document);
        if (usedHttp < 0) {
            return null;
        }
        return usedHttp > 0;
    }

    public static void updateScrollbarFadeOf(OBMLView view) {
        view.updateScrollbarFade();
    }

    public static int topOffsetOf(OBMLView view) {
        return view.topOffset;
    }

    /**
     * For "operette:/auth/..." URLs and the two server refresh pseudo-URLs, returns originalUrl,
     * so the page keeps the address it was loaded from; other or null input passes through
     * unchanged.
     */
    public static String mapAuthUrl(String url, String originalUrl) {
        if (url != null && originalUrl != null
                && (url.startsWith("operette:/auth/")
                    || url.equals("server:refresh") || url.equals("server:metarefresh"))) {
            return originalUrl;
        }
        return url;
    }

    public static native void callInMain();

    public static native void clearFocusedLink();

    @UsedByNative
    private void closeClientPopup(int popupId) {
        AppServices.getSortingProvider().closeTabById(popupId);
    }

    @UsedByNative
    private void connectionEstablished() {
        host.getLoadListener().onConnectionEstablished();
    }

    /**
     * Reacts to new content size: refreshes the zoom range, then clamps scale and scroll into it.
     * If nothing changed only the visible area is resent; otherwise any animation is dropped and
     * the clamped viewport applied.
     */
    @UsedByNative
    private void contentResized() {
        if (pageHost == null) {
            return;
        }

        updateZoomRange();

        final int newScale = clampScale(scale);

        // Max scrollX is scale - viewWidth; when the page is narrower than the view that is
        // negative and the outer max makes it 0.
        final int newScrollX = Math.max(Math.min(scrollX, newScale - viewWidth), 0);
        final int newScrollY = Math.max(Math.min(scrollY, maxScrollYAt(newScale)), getMinScrollY());

        if (scrollX == newScrollX && scrollY == newScrollY && scale == newScale) {
            updateVisibleArea();
        } else {
            resetViewportState();
            updateViewport(newScrollX, newScrollY, newScale, 0, 0, 0, false, false);
        }
    }

    @UsedByNative
    private OBMLBrowserContextMenuInfo createContextMenuInfo(boolean image, boolean editable, boolean media,
            boolean unused, String linkText, String linkUrl, String imageUrl, String mediaUrl, int x, int y) {
        return new OBMLBrowserContextMenuInfo(image, editable, media, unused, linkText, linkUrl, imageUrl, mediaUrl,
                x, y);
    }

    /**
     * A successfully loaded file is reopened through loadDocument with forceReload set; otherwise
     * the handle is shown directly as a history entry using the current load's url as referer.
     */
    @UsedByNative
    private void documentLoadedFromFile(long handle, String baseUrl, String title, boolean obmlLoaded) {
        if (obmlLoaded) {
            loadDocument(1, false, true, false, baseUrl, referer, 0L, null, loadType);
        } else {
            navigateTo(newNavigation, handle, baseUrl, url, title, loadType, 0);
        }
    }

    /**
     * Records the page size on the current entry, which getDataUsage reports, and adds the
     * transferred bytes to the global stats.
     */
    @UsedByNative
    private void downStats(int pageBytes, int received, int sent) {
        if (history.hasCurrent()) {
            history.current().bytes = pageBytes;
        }
        DataUsageStats.addUsage(received, sent, 0);
    }

    /**
     * The URL is first offered to the delegate; only if it declines is a paused ObmlDownload
     * queued, with "%20" in the suggested name turned into spaces and the load's referer added to
     * the headers. Either way the load is stopped.
     */
    @UsedByNative
    private void downloadFile(String suggestedName, String mimeType, String downloadUrl, String originalUrl,
            int flags, long contentLength, int method, String[] headers, byte[] body, String cookies,
            int requestId) {
        if (!loadDocumentIfNeeded(downloadUrl, null, loadType, false)) {
            String decodedName = suggestedName.replace("%20", " ");
            String[] requestHeaders = addReferer(headers, referer);
            DownloadManager manager = AppServices.getDownloadManager();
            ObmlDownload download;
            download = new ObmlDownload(DownloadUtils.getFileName(decodedName), mimeType, downloadUrl, originalUrl,
                    decodedName, 0L, contentLength, flags, 0, method, requestHeaders, body,
                    getMode() == Browser.Mode.Private, cookies, Download.Status.PAUSED);
            manager.addDownload(download, true, this);
        }
        stop();
    }

    /**
     * Completes a render forced by addReadyListener: the focused view marks renderDone and paints,
     * and the following MSG_FRAME_DONE fires the pending listener.
     */
    @UsedByNative
    public static void forceRenderDone() {
        OBMLView view = OBMLView.focusedView;
        if (view != null) {
            view.renderDone = true;
            view.scheduleDraw();
        }
    }

    /**
     * For a match (currentMatch > 0), zooms so the match fills the view height without exceeding
     * textScale or the width of the enclosing text column, then centres it; a find-result event is
     * posted in every case.
     */
    @UsedByNative
    private void foundText(int totalFound, int currentMatch, int targetX, int targetY, int targetWidth,
            int targetHeight) {
        if (currentMatch > 0) {
            nativeGetSmallestEnclosingTextAreaColumn(nativeDocument, targetX, targetY, targetWidth, targetHeight,
                    OBMLView.scratchCoords);
            int[] coords = OBMLView.scratchCoords;
            int left = coords[0];
            int right = coords[1];
            int limit = textScale;
            int width = viewWidth;
            int height = viewHeight - getVerticalOffset();
            if (right > left) {
                // Caps the scale so the column fits the view width: docWidth 1000, view 400 and a
                // column from 100 to 300 give 1000*400/200 = 2000.
                limit = Math.min(docWidth * width / (right - left), limit);
            }
            // Same idea vertically: docWidth * height / targetHeight is the scale at which the
            // match is exactly one visible height tall; a zero-height match just uses the cap.
            int newScale = clampScale(targetHeight > 0 ? Math.min(docWidth * height / targetHeight, limit) : limit);
            int scaledLeft = getScaledX(left, targetY, newScale);
            int scaledRight = getScaledX(right, targetY, newScale);
            int newScrollX;
            // A column wider than the view cannot be centred, so the match is centred instead,
            // held between the column's left edge and its right edge minus one view width.
            if (scaledRight - scaledLeft > width) {
                int scaledTargetX = nativeGetScaledX(nativeDocument, targetX, targetY, newScale);
                newScrollX = Math.max(Math.min(scaledRight - width,
                        (getScaledX(targetX + targetWidth, targetY, newScale) + scaledTargetX - width) / 2),
                        scaledLeft);
            } else {
                newScrollX = (scaledLeft + scaledRight - width) / 2;
            }
            int scaledTargetY = nativeGetScaledY(nativeDocument, targetY, newScale);
            zoomTo(newScale, newScrollX,
                    Math.min((getScaledY(targetY + targetHeight, newScale) + scaledTargetY - height) / 2,
                            scaledTargetY), true);
        }
        EventBus.post(new BrowserFindResultEvent(totalFound, currentMatch));
    }

    /**
     * Private mode never offers stored form values.
     */
    @UsedByNative
    private String[] getAutoCompleteValues(String prefix, String textBoxName, String documentUrl) {
        if (mode == Browser.Mode.Private) {
            return null;
        }
        return FormStore.getAutoCompleteValues(prefix, textBoxName, documentUrl);
    }

    public static native void glPaused();

    public static native void glSurfaceChanged(int width, int height);

    public static native boolean isSecure(long document);

    /**
     * A non-zero document means the request comes from the shown page, so its current entry
     * supplies the referer and handle. Only a new, unforced navigation of the current view with
     * load type 99 or 0 is reported to the redirect tracker.
     */
    @UsedByNative
    private boolean loadDocument(int historyOffset, boolean newNavigation, boolean forceReload,
            boolean keepProgress, String url, String referer, long document, String postData, int loadType) {
        HistoryEntry entry = document != 0L ? history.current() : null;
        if (current == this && newNavigation && !forceReload && !keepProgress && (loadType == 99 || loadType == 0)) {
            host.redirectTracker.onRedirect(url, this.url);
        }
        return loadDocumentInternal(historyOffset, newNavigation, forceReload, keepProgress, url, referer, entry,
                null, postData, loadType);
    }

    /**
     * Ends a load: marks the entry failed or not, reads host and HTTP use from the pending
     * document (releasing it) or else the shown one, posts timing, resets progress, and picks the
     * error feedback.
     */
    @UsedByNative
    private void loadingStopped(boolean documentLoaded, boolean keepProgress, boolean failed, boolean serverError,
            boolean certFailed, boolean operatorBlocked, boolean transcoderFailed, boolean transcoderCrashed,
            boolean compressionBlocked) {
        if (history.hasCurrent()) {
            history.current().loadFailed = failed;
        }
        host.getLoadListener().onLoadingChanged(this, hasLoadFailed());
        long pending = nativeHandle.pointer;
        String hostName;
        Boolean usedHttp;
        // The pending document is released here once its host and HTTP flag have been read, which
        // also makes isFinishedLoading true.
        if (pending != 0L) {
            hostName = nativeGetHost(pending);
            usedHttp = isUsedHttp(nativeHandle.pointer);
            nativeHandle.release();
        } else {
            long document = nativeDocument;
            if (document != 0L) {
                hostName = nativeGetHost(document);
                usedHttp = isUsedHttp(nativeDocument);
            } else {
                usedHttp = null;
                hostName = null;
            }
        }
        // Ensures the Actual stage is posted once even when progress never reached 10000.
        if (loadInfoStage < 2) {
            loadInfoStage = 2;
            EventBus.post(new ObmlPageLoadInfoEvent(ObmlPageLoadInfoEvent.Stage.Actual,
                    SystemClock.uptimeMillis() - loadStartTime));
        }
        EventBus.post(new ObmlPageLoadInfoEvent(ObmlPageLoadInfoEvent.Stage.Finished,
                SystemClock.uptimeMillis() - loadStartTime));
        // Cancels the 200 ms progress poll for this view.
        handler.removeMessages(MSG_PROGRESS, this);
        if (!keepProgress) {
            delegate.setProgress(0, 0);
            delegate.setLoading(false);
        }
        // After a load in a non-private tab, the serializer's release task is re-armed to run
        // after 10 seconds.
        if (documentLoaded) {
            OBMLSerializer serializer = this.serializer;
            if (serializer != null && serializer.view.getMode() != Browser.Mode.Private) {
                OBMLSerializer.ReleaseTask task = serializer.releaseTask;
                task.cancelRelease();
                task.scheduled = true;
                MainThreadUtils.postDelayed(task, 10000L);
            }
        }
        History entries = history;
        String loadedUrl;
        // With no history entry there is nothing to report unless the load failed; the failure is
        // then reported against the requested url.
        if (entries.index < 0) {
            loadedUrl = this.url;
            if (!failed) {
                return;
            }
        } else {
            loadedUrl = entries.current().url;
        }
        PageLoadTimeTracker tracker = loadTimeTracker;
        int requestId;
        if (tracker != null) {
            requestId = tracker.reportEvent.tabId;
        } else {
            requestId = 0;
        }
        // Timing is reported once per timed load, then loadStartTime and the tracker are cleared
        // so later stops do not report again. Connect and processing times are -1 when those
        // phases were not seen.
        if (loadStartTime > 0L) {
            if (documentLoaded && !failed) {
                long now = SystemClock.uptimeMillis();
                long start = loadStartTime;
                long loadTime = now - start;
                if (loadTimeTracker != null) {
                    long connecting = connectingTime;
                    long connectTime = connecting > 0L ? connecting - start : -1L;
                    long processing = processingTime;
                    long processTime = processing > 0L ? processing - loadStartTime : -1L;
                    loadTimeTracker.reportDefault(loadedUrl, hostName, connectTime, processTime, loadTime, usedHttp);
                }
                if (UrlUtils.isYoutubeUrl(loadedUrl)) {
                    EventBus.post(new YoutubeEvent(YoutubeEvent.YoutubeEventType.URL_CHANGE,
                            SettingsManager.CompressionMode.OBML, -1L));
                }
            }
            loadTimeTracker = null;
            loadStartTime = 0L;
        }
        int message = R.string.dialog_message_cannot_read_from_server;
        // A compression-blocked result, flagged or found in the current entry's URL, skips the
        // failure checks and goes to showConnectionError with the blocked flag.
        if (!compressionBlocked && (!history.hasCurrent() || !isCompressionBlocked(history.current().url))) {
            if (failed) {
                if (transcoderFailed) {
                    EventBus.post(FailedPageLoadEvent.create(delegate.getTab(), loadedUrl,
                            transcoderCrashed ? FailureType.TRANSCODER_CRASH : FailureType.TRANSCODER_ERROR,
                            requestId, usedHttp));
                    if (transcoderCrashed) {
                        showConnectionError(R.string.dialog_message_transcoder_oops, false);
                    }
                } else {
                    // Internal UI pages fall back to the requested url, shown through
                    // documentLoadedFromFile without a document.
                    if (isOperaUi(loadedUrl)) {
                        loadedUrl = this.url;
                        documentLoadedFromFile(0L, loadedUrl, "", false);
                    }
                    if (certFailed) {
                        delegate.showDialog(new MessageDialogFactory(R.string.dialog_title_connection_failed,
                                R.string.dialog_message_cert_failed));
                    } else if (operatorBlocked) {
                        EventBus.post(FailedPageLoadEvent.create(delegate.getTab(), loadedUrl,
                                FailureType.OPERATOR_BLOCKED, requestId, usedHttp));
                        delegate.showDialog(new MessageDialogFactory(R.string.dialog_title_connection_failed,
                                R.string.dialog_message_content_blocked_by_operator));
                    } else {
                        if (serverError) {
                            EventBus.post(FailedPageLoadEvent.create(delegate.getTab(), loadedUrl,
                                    FailureType.READ_FAILED, requestId, usedHttp));
                        }
                        // Generic failures show "connection failed" unless the server reported an
                        // error, which uses the cannot-read message.
                        showConnectionError(!serverError ? R.string.dialog_message_connection_failed : message,
                                false);
                    }
                }
            }
        } else {
            showConnectionError(R.string.dialog_message_cannot_read_from_server, true);
        }
        // The address bar ends on the URL that was actually loaded, or the fallback chosen above.
        delegate.setUrl(loadedUrl);
    }

    /**
     * Posts a REQUESTED preload event, then asks native to preload a fixed page at the given size.
     */
    public static void preloadFacebook(int width, int height) {
        EventBus.post(new PreloadFacebookEvent(PreloadType.REQUESTED));
        nativePreloadFacebook(width, height, "https://m.facebook.com/?ref=opera_speed_dial");
    }

    public static native void markActive(long document);

    @UsedByNative
    private void mediaLinksChanged() {
        EventBus.post(new MediaLinksChangedEvent(delegate.getTab()));
    }

    public static native void nativeCancelFind(long document);

    public static native void nativeDiscardPreloadedFacebook();

    public static native void nativeDrawScreenshot(long document, Bitmap bitmap, int x, int y, int scale, int width,
            OBMLScreenshotReceiver receiver);

    public static native void nativeForceRender(long document, int x, int y, int width, int height, int scale);

    public static native void nativeGLSurfaceCreated(int width, int height);

    public static native int nativeGetDocumentX(long document, int x, int y, int scale);

    public static native int nativeGetDocumentY(long document, int y, int scale);

    public static native String nativeGetHost(long document);

    public static native MediaLink[] nativeGetMediaLinks(long document);

    public static native long nativeGetObmlData(long document);

    public static native int nativeGetScaledX(long document, int x, int y, int scale);

    public static native int nativeGetScaledY(long document, int y, int scale);

    public static native void nativeGetSmallestEnclosingTextAreaColumn(long document, int x, int y, int width,
            int height, int[] result);

    public static native void nativeGetTextAreaBoundingBox(long document, int x, int y, int width, int height,
            int[] result);

    public static native int nativeGetUsedHttp(long document);

    public static native boolean nativeHasMediaLinks(long document);

    public static native boolean nativeHasSize(long document);

    public static native boolean nativeIsPreloadedPage(long document);

    public static native boolean nativeIsSavable(long document);

    public static native void nativeLeaveDocument(long document);

    public static native void nativeOnShowPress(long document, int x, int y, int scale);

    public static native void nativePaintFrame(long document, int scrollX, int scrollY, int width, int height,
            int docWidth, int docHeight, int scale, int verticalOffset, int topOffset, int bottomInset,
            int scrollbarAlpha, int scrollbarState, int thumbLeft, int thumbTop, int thumbState);

    public static native void nativePreloadFacebook(int width, int height, String url);

    public static native void nativeRelease(long document);

    public static native void nativeSelectionEnable(long document, boolean enable, int x, int y);

    public static native int[] nativeSelectionGetEndArea(long document);

    public static native int[] nativeSelectionGetStartArea(long document);

    public static native String nativeSelectionGetText(long document);

    public static native boolean nativeSelectionHasText(long document);

    public static native void nativeSelectionSetEnd(long document, int x, int y);

    public static native void nativeSelectionSetStart(long document, int x, int y);

    public static native void nativeSetCovered(boolean covered);

    public static native void nativeSetFileForUpload(long document, String key, String path);

    public static native void nativeStaticInit(int highlightColor);

    public static native void nativeStopLoadingPage(long document);

    /**
     * Records load progress from each header for the tracker: slot 0 holds elapsed ms, 1 total KB,
     * 2 processed KB. The first record becomes startInfo, and every record replaces endInfo.
     */
    @SuppressLint("NewAggroObject")
    @UsedByNative
    private void newHeader(int kilobytesProcessed, int kilobytesTotal) {
        if (loadStartTime > 0L && loadTimeTracker != null) {
            ColorRef result = new ColorRef();
            result.set(0, 1, SystemClock.uptimeMillis() - loadStartTime);
            result.set(1, 1, (long) kilobytesTotal);
            result.set(2, 1, (long) kilobytesProcessed);
            PageLoadTimeTracker tracker = loadTimeTracker;
            PageLoadTimeTracker.ReportEvent event = tracker.reportEvent;
            if (event.startInfo == null) {
                event.startInfo = result;
            }
            tracker.reportEvent.endInfo = result;
        }
    }

    /**
     * Stores the parameter name and marker used by loadDocumentInternal, and requests the contacts
     * permission; contacts are loaded only if it is granted.
     */
    @UsedByNative
    private void onContactsPageLoading(String paramName, String marker) throws Throwable {
        this.contactsParam = paramName;
        this.contactsMarker = marker;
        AppServices.getPermissionManager().requestPermission("android.permission.READ_CONTACTS", new AbstractListener() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    AppServices.getContactsProvider().load();
                }
            }
        }, R.string.missing_contacts_permission);
    }

    /**
     * The popup tab opens next to this tab with the same mode and carries popupId, the id
     * closeClientPopup later closes.
     */
    @UsedByNative
    private void openClientPopup(int popupId) {
        AppServices.getSortingProvider().createTabAt(getMode(), delegate.getTab(), true, "javascript:void",
                Browser.NavigationReason.ObmlPopup, null, popupId);
    }

    /**
     * Overlays the shared EditText on a page form field: its font, size and flags copy the page's
     * Paint, so the text looks the same. The position is set later by updateTextBoxLayout at the
     * next layout.
     */
    @UsedByNative
    private void openTextBox(String elementName, String value, boolean multiLine, boolean password,
            boolean submitsForm, int x, int y, int width, int height, Paint paint) {
        textBox = new TextBoxState(paint, x, y, width, height);
        ObservableEditTextController controller = this.editController;
        // Input type combines plain text with the password variation and multi-line flag as
        // requested; forms that submit get a Go action, others Done.
        int passwordFlag = password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0;
        int multiLineFlag = multiLine ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0;
        controller.editText.setTypeface(paint.getTypeface());
        controller.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize());
        controller.editText.setTextScaleX(paint.getTextScaleX());
        controller.editText.setPaintFlags(paint.getFlags());
        controller.editText.setGravity(multiLine ? Gravity.TOP : Gravity.CENTER_VERTICAL);
        controller.editText.setImeOptions(submitsForm ? EditorInfo.IME_ACTION_GO : EditorInfo.IME_ACTION_DONE);
        controller.editText.setInputType(passwordFlag | InputType.TYPE_CLASS_TEXT | multiLineFlag);
        // The tag keeps the field's value as it was on opening, next to the editable copy set
        // below.
        controller.editText.setTag(value);
        controller.editText.setVisibility(View.VISIBLE);
        controller.editText.setText(value);
        EditText editText = controller.editText;
        // Puts the cursor after the existing text.
        editText.setSelection(editText.getText().length());
        controller.editText.setVerticalScrollBarEnabled(multiLine);
        controller.editText.requestFocus();
        // Cancels a queued clearRunnable, so an earlier close cannot hide the field just opened.
        controller.editText.removeCallbacks(controller.clearRunnable);
        AppViewUtils.showSoftInput2(controller.editText.getContext(), controller.editText);
        controller.activeView = this;
        controller.pendingTag = elementName;
        controller.submitOnEnter = submitsForm;
        // Tells native which element is now being edited, with an empty, not-done value.
        controller.activeView.textBoxChanged(elementName, "", false);
        pageHost.scheduleLayout();
    }

    /**
     * Tries handlers in order: the search-engine prompt for its special URL, ProtocolsHandler,
     * external schemes with a fallback that loads the returned URL in this tab, and finally an
     * unknown-protocol dialog. The first three record the URL in handledRequestUrl, so readHeader
     * will not navigate to it.
     */
    @UsedByNative
    private void platformRequest(String requestUrl, String referer) {
        boolean handledAsNonStandard;
        if ("om://searchengines/asktosetasdefault".equals(requestUrl) && referer != null
                && SearchEngineManager.instance.defaultEngineSuggester.shouldSuggest(referer)) {
            delegate.showDialog(new SearchEnginePrompt(referer));
            handledAsNonStandard = true;
        } else {
            handledAsNonStandard = false;
        }
        if (handledAsNonStandard) {
            handledRequestUrl = requestUrl;
            return;
        }
        if (ProtocolsHandler.handleUrl(requestUrl, referer, delegate.getTab())) {
            handledRequestUrl = requestUrl;
            return;
        }
        if (ExternalIntentLauncher.isExternalScheme(requestUrl)) {
            handledRequestUrl = requestUrl;
            ProtocolsHandler.handleUrlWithCallback(requestUrl, referer, true, delegate.getTab(),
                    fallbackUrl -> delegate.getTab().loadUrl(fallbackUrl, referer, Browser.NavigationReason.External));
            return;
        }

        final String protocol = UrlUtils.getScheme(requestUrl) + ":";

        // The dialog can be suppressed: createDialog returns null when the ignore setting contains
        // ":" followed by this protocol, and ticking the checkbox appends the protocol to that
        // setting.
        class UnknownProtocolDialog implements DialogCancelCallback, DialogInterface.OnClickListener {
            public AlertDialogBuilder dialog;

            @Override
            public CancelableDialog createDialog(Context context, BrowserTab tab) {
                if (LeanplumManager.getSettingsManager().getStringSetting("ignored_unknown_protocol_errors")
                        .contains(BuilderUtil.newBuilderStr(":").append(protocol).toString())) {
                    return null;
                }
                AlertDialogBuilder builder = new AlertDialogBuilder(context);
                builder.setTitle(R.string.unknown_protocol_dialog_title);
                builder.setFormattedMessage(R.string.unknown_protocol_dialog, protocol);
                builder.setPositiveButton(R.string.ok_button, this);
                builder.setCheckbox(false, R.string.unknown_protocol_dont_show_again);
                builder.setCanceledOnTouchOutside(false);
                dialog = builder;
                return builder;
            }

            @Override
            public void cancel() {
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (dialog.isCheckboxChecked()) {
                    SettingsManager settings = LeanplumManager.getSettingsManager();
                    settings.setStringSetting("ignored_unknown_protocol_errors",
                            settings.getStringSetting("ignored_unknown_protocol_errors") + protocol);
                }
                dialogInterface.dismiss();
            }
        }
        delegate.showDialog(new UnknownProtocolDialog());
    }

    /**
     * Turns native progress into the 0-10000 bar value using one of three formulas, reports it,
     * and keeps the 200 ms poll going until the value passes 9500.
     */
    @UsedByNative
    private void progressChanged(int percent, int stepIndex, int stepCount, int received, int total) {
        if (percent == 100 && loadInfoStage == 0) {
            loadInfoStage = 1;
            EventBus.post(new ObmlPageLoadInfoEvent(ObmlPageLoadInfoEvent.Stage.Transcode,
                    SystemClock.uptimeMillis() - loadStartTime));
        }
        int value;
        if (received < total) {
            // While bytes arrive the bar moves from 300 to 5000: 500 of 1000 bytes gives
            // 500*4700/1000 + 300 = 2650.
            value = (int) (received * 4700L / total) + 300;
            this.progress = value;
        } else if (stepCount == 0) {
            int previous = this.progress;
            // Without steps, the bar eases toward 8000 (6000 before any percent) by a fifth of the
            // gap, at most 500 per call: from 5000 it moves to 5500. It never moves backward.
            value = this.progress = Math.min((Math.max((percent > 0 ? 80 : 60) * 100, this.progress)
                    - this.progress) / 5, 500) + previous;
        } else {
            int previous = this.progress;
            // With steps, the bar covers that fraction of what is left to 10000, without storing
            // it: from 6000 at step 1 of 4 it shows 7000.
            value = previous + (int) ((long) (10000 - previous) * stepIndex / stepCount);
        }
        host.getLoadListener().onProgress(this, hasLoadFailed(), percent);
        // Values above 9500 snap to 10000, and only then is no further poll posted.
        if (value > 9500) {
            value = 10000;
        } else {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_PROGRESS, this), 200L);
        }
        if (value == 10000 && loadInfoStage < 2) {
            loadInfoStage = 2;
            EventBus.post(new ObmlPageLoadInfoEvent(ObmlPageLoadInfoEvent.Stage.Actual,
                    SystemClock.uptimeMillis() - loadStartTime));
        }
        delegate.setProgress(value, 10000);
    }

    /**
     * Handles a document header: maps pseudo URLs, diverts compression-blocked pages, offers the
     * URL to the delegate, and otherwise files the document in history with its title, flags and
     * expiry.
     */
    @UsedByNative
    private void readHeader(String documentUrl, String documentTitle, int documentFlags, int ttlMinutes,
            boolean keepHistory, boolean compressionBlocked) {
        String mappedUrl = mapAuthUrl(documentUrl, referer);
        if (!compressionBlocked && mappedUrl != null && isCompressionBlocked(mappedUrl)) {
            BuilderUtil.logDfError("Got compression_blocked url without correct status");
            compressionBlocked = true;
        }
        // A blocked page stops loading; in AUTO compression mode, when the URL's chosen mode is
        // not OBML, the delegate is asked to open it another way, and the error dialog appears
        // only if that is not possible or not accepted.
        if (compressionBlocked) {
            stop();
            String currentUrl = this.url;
            if (!(currentUrl != null
                    && LeanplumManager.getSettingsManager().getCompressionMode() == SettingsManager.CompressionMode.AUTO
                    && AppServices.getSmartCompressionManager().getModeForUrl(currentUrl)
                    != SettingsManager.CompressionMode.OBML)
                    || !loadDocumentIfNeeded(this.url, referer, loadType, false)) {
                // If nothing else then show the connection error
                showConnectionError(R.string.dialog_message_cannot_read_from_server, true);
            }
            return;
        }

        String urlToLoad = UrlUtils.normalize(mappedUrl);
        // The header is taken only if its URL was not already handled by platformRequest and the
        // delegate does not take it; otherwise the load stops.
        if (!urlToLoad.equals(handledRequestUrl) && !loadDocumentIfNeeded(urlToLoad, referer, loadType, false)) {
            host.navigateTo(urlToLoad);
            // A pending handle is a new document: it passes into history with take(), so
            // nativeHandle no longer owns it.
            long pending = nativeHandle.pointer;
            long noExpiry = 0L;
            if (pending != 0L) {
                OBMLSerializer serializer = this.serializer;
                if (serializer != null) {
                    serializer.releaseTask.cancelRelease();
                }
                // Without keepHistory the document replaces the current entry rather than adding
                // one, unless the current entry is an internal UI page.
                if (!keepHistory) {
                    History entries = history;
                    if (entries.index >= 0 && !isOperaUi(entries.current().url)) {
                        newNavigation = false;
                        pendingHistoryOffset = 0;
                    }
                }
                navigateTo(newNavigation, nativeHandle.take(), urlToLoad, this.url, documentTitle, loadType,
                        documentFlags);
                // Release native documents that are too old or too far from the current entry
                History entries = history;
                // Caps history at 50 entries by dropping the oldest while the current one is not
                // first, shifting index with them.
                while (entries.index > 0 && entries.items.size() > 50) {
                    entries.items.remove(0).handle.release();
                    entries.index--;
                }
                // Frees documents more than four entries behind (this loop) or ahead (the next
                // one) of the current entry; from index 10, entries 5 and below are freed. The
                // entries stay and reload when visited.
                for (int i = entries.index - 4; --i >= 0;) {
                    entries.items.get(i).handle.release();
                }
                for (int j = entries.index + 4; ++j < entries.items.size();) {
                    entries.items.get(j).handle.release();
                }
            } else {
                // With no pending document, the header updates the shown document's current entry
                // in place, then saves and re-applies its scroll and updates the title only if it
                // changed.
                final HistoryEntry entry = history.current();
                final String oldTitle = entry.title;
                final long document = nativeDocument;
                final String previousUrl = this.url;
                final int currentLoadType = loadType;
                entry.handle.replace(document);
                entry.url = urlToLoad;
                entry.referer = previousUrl;
                entry.title = documentTitle;
                entry.loadType = currentLoadType;
                entry.flags = documentFlags;
                saveHistoryScroll();
                restoreScroll();

                if (!TextUtils.equals(documentTitle, oldTitle)) {
                    delegate.setTitle(documentTitle);
                }
            }
            // Expiry is now plus ttlMinutes (5 gives 300000 ms later); 65535 stores 0, which
            // loadDocumentInternal treats as never expiring.
            history.current().expiryTime = ttlMinutes != 65535
                    ? SystemClock.elapsedRealtime() + 60000L * ttlMinutes : noExpiry;
            return;
        }
        stop();
    }

    public static native void releaseObmlData(long data);

    @UsedByNative
    public static void repaintActiveDocument() {
        OBMLView currentView = OBMLView.current;
        if (currentView != null) {
            currentView.repaintDelayed(0);
        }
    }

    /**
     * The repaint is a scheduleDraw from the handler after delay ms.
     */
    @UsedByNative
    private void repaintDelayed(int delay) {
        handler.sendMessageDelayed(handler.obtainMessage(MSG_REPAINT, this), delay);
    }

    @UsedByNative
    public static void requestCallInMain() {
        handler.sendEmptyMessage(MSG_CALL_IN_MAIN);
    }

    public static native boolean saveObmlData(long data, String path);

    /**
     * Shows one select dialog at a time, replacing any open one; on accept the chosen indices are
     * sent back to native with the original value bytes.
     */
    @UsedByNative
    private void selectWindowRequest(String selectName, String[] labels, byte[][] values, boolean multiSelect,
            boolean submitOnChange, int[] selection) {
        Context context = pageHost.getView().getContext();
        SelectDialog.Listener listener = new SelectDialog.Listener() {
            public void onResult(boolean accepted, int[] selected) {
                if (accepted) {
                    OBMLView view = OBMLView.this;
                    view.setSelectValue(view.nativeDocument, selectName, values, selected, submitOnChange);
                }
            }
        };
        SelectDialog.dismissActive();
        SelectDialog.active = new SelectDialog(context, labels, multiSelect, selection, listener);
        SelectDialog.active.dialog.show();
    }

    public static native void setScrollBarDimensions(int thickness, int padding);

    public static native void setThumbScroller(int[] thumbPixels, int[] pressedPixels, int width, int height);

    /**
     * Stores the content size and zoom limits used by clampScale and the scroll bounds.
     */
    @UsedByNative
    private void setZoomRange(int docWidth, int docHeight, int minScale, int maxScale, int textScale) {
        this.docWidth = docWidth;
        this.docHeight = docHeight;
        this.minScale = minScale;
        this.maxScale = maxScale;
        this.textScale = textScale;
    }

    /**
     * On submit, fills the template's three placeholders: the user name and password URL-encoded
     * and the remember flag as "0", then loads the result with load type 113; cancel stops the
     * load.
     */
    @UsedByNative
    private void showAuthenticationDialog(String title, String realm, String message,
            String postDataTemplate) {
        AuthenticationDialogProvider.AuthDialogListener callback = new AuthenticationDialogProvider.AuthDialogListener() {
            @Override
            public void onCancel() {
                OBMLView.this.stop();
            }

            @Override
            public void onSubmit(String username, String password) {
                String data = postDataTemplate;
                int userIndex = data.indexOf("auth_user=%s", 0);
                int passwordIndex = data.indexOf("auth_password=%s", 0);
                int rememberIndex = data.indexOf("auth_remember=%d", 0);
                // The user placeholder must come before the password one and that before the
                // remember one, or the substring bounds below do not line up. If any is missing
                // the template is loaded as it is.
                if (userIndex >= 0 && passwordIndex >= 0 && rememberIndex >= 0) {
                    // Moves each index from the key to its two-character "%s" or "%d" slot; each
                    // slot is cut out below. For example
                    // "a?auth_user=%s&auth_password=%s&auth_remember=%d" with "me" and "p w" gives
                    // "a?auth_user=me&auth_password=p+w&auth_remember=0".
                    userIndex += 10;
                    passwordIndex += 14;
                    rememberIndex += 14;
                    String part1 = data.substring(0, userIndex);
                    String part2 = data.substring(userIndex + 2, passwordIndex);
                    String part3 = data.substring(passwordIndex + 2, rememberIndex);
                    String part4 = data.substring(rememberIndex + 2, data.length());
                    try {
                        data = part1 + URLEncoder.encode(username, "UTF-8") + part2
                                + URLEncoder.encode(password, "UTF-8") + part3 + "0" + part4;
                    } catch (UnsupportedEncodingException e) {
                        return;
                    }
                }
                OBMLView view = OBMLView.this;
                OBMLView.loadDocumentOf(view, 1, true, false, false, data, null, view.nativeDocument, null, 113);
            }
        };
        AuthenticationDialogProvider dialog;
        dialog = new AuthenticationDialogProvider(title, realm, message, callback,
                getMode() != Browser.Mode.Private);
        delegate.showDialog(dialog);
    }

    @UsedByNative
    private void showFileChooserDialog(String callbackKey) {
        delegate.showFileChooser(FileChooserUtils.DEFAULT_ACCEPT_TYPES, false, new FileChooserUtils.Callback() {
            @Override
            public void onResult(boolean completed, String filename) {
                if (completed && OBMLView.this.delegate != null) {
                    String chosenFile = filename != null && filename.startsWith("file://")
                            ? Uri.decode(filename).substring(7) : filename;
                    OBMLView.nativeSetFileForUpload(OBMLView.this.nativeDocument, callbackKey, chosenFile);
                }
            }
        });
    }

    @UsedByNative
    private void showJSDialog(int type, String pageUrl, String message, String title, String defaultValue,
            String acceptUrl, String cancelUrl) {
        // Accept replaces everything from the first "%s" in acceptUrl with the input ("act?v=%s"
        // with "hi" gives "act?v=hi"); cancel loads cancelUrl. Either one loads with load type
        // 106, and a null URL does nothing.
        BrowserView.DialogCallback callback = new BrowserView.DialogCallback() {
            @Override
            public void onAccept(String input) {
                String template = acceptUrl;
                if (template != null) {
                    int index = template.indexOf("%s", 0);
                    String target = index >= 0 && input != null ? template.substring(0, index) + input : template;
                    OBMLView view = OBMLView.this;
                    OBMLView.loadDocumentOf(view, 1, true, false, false, target, null, view.nativeDocument, null,
                            106);
                }
            }

            @Override
            public void onCancel() {
                String target = cancelUrl;
                if (target != null) {
                    OBMLView view = OBMLView.this;
                    OBMLView.loadDocumentOf(view, 1, true, false, false, target, null, view.nativeDocument, null,
                            106);
                }
            }

            @Override
            public boolean hasCheckbox() {
                return false;
            }
        };
        // An untitled dialog shows the host of the pending URL, or of the current entry when no
        // load is pending.
        if (TextUtils.isEmpty(title)) {
            title = UrlUtils.getHost(nativeHandle.pointer != 0L ? url : history.current().url);
        }
        // Type 68 shows a confirm, 78 an alert, and any other value a prompt with defaultValue.
        if (type == 68) {
            delegate.showConfirm(callback, title, message);
        } else if (type == 78) {
            delegate.showAlert(callback, title, message);
        } else {
            delegate.showPrompt(callback, title, message, defaultValue);
        }
    }

    /**
     * Private mode never saves. The first FormStore.save result decides what to show: NOOP shows
     * nothing, REPLACED changes the dialog wording, and only a positive answer calls save again
     * with its last flag false.
     */
    @UsedByNative
    private void showSavePasswordDialog(String pageUrl, String action, String username, String password,
            Map<String, String> fields) {
        if (mode != Browser.Mode.Private) {
            FormStore.SaveResult result = FormStore.save(pageUrl, action, username, password, fields, true,
                    true);
            if (result == FormStore.SaveResult.NOOP) {
                return;
            }
            boolean replaced = result == FormStore.SaveResult.REPLACED;
            delegate.showDialog(new RememberPasswordDialog(replaced, new ConfirmDialog.Listener() {
                @Override
                public void onResult(ConfirmDialog.Result choice) {
                    if (choice == ConfirmDialog.Result.POSITIVE) {
                        FormStore.save(pageUrl, action, username, password, fields, true, false);
                    }
                }
            }));
        }
    }

    public static native void textInputSetText(long document, int x, int y, String text);

    /**
     * Centres the given scaled point in the view; zoomTo clamps the result.
     */
    @UsedByNative
    private void zoomToCenter(int newScale, int centerX, int centerY) {
        int left = centerX - viewWidth / 2;
        int top = centerY - viewHeight / 2;
        zoomTo(newScale, left, getVerticalOffset() + top, true);
    }

    public boolean hasPendingZoom() {
        return targetScale != 0;
    }

    /**
     * Resets to the top-left at minimum scale, then applies the entry's saved scroll or lets
     * native pick a start position; finally pushes the visible area, refreshes autocomplete, and
     * sets the security level.
     */
    public final void restoreScroll() {
        resetViewportState();
        updateZoomRange();
        scrollX = 0;
        scrollY = getMinScrollY();
        scale = minScale;
        History entries = history;
        if (entries.index >= 0) {
            HistoryEntry entry = entries.current();
            boolean restored;
            if (!entry.hasSavedScroll()) {
                restored = false;
            } else {
                int savedScale = entry.getSavedScale();
                int savedX = entry.getSavedX();
                int savedY = entry.getSavedY();
                // Saved positions are document coordinates, converted to the saved scale so they
                // stay right after a zoom-range change.
                zoomTo(savedScale, getScaledX(savedX, savedY, savedScale), getScaledY(savedY, savedScale), false);
                restored = true;
            }
            if (!restored) {
                nativeScrollToContentMagic(nativeDocument, scale);
            }
        }
        updateVisibleArea();
        long document = nativeDocument;
        if (document != 0L) {
            nativeUpdateAutoCompleteValues(document, false);
            if (current == this) {
                markActive(nativeDocument);
            }
        }
        delegate.setSecurityLevel(isSecure(nativeDocument)
                ? BrowserView.SecurityLevel.SECURE : BrowserView.SecurityLevel.UNSECURE);
    }

    /**
     * Paints one frame with the scrollbar alpha: 255 within scrollDefaultDelay of the last scroll,
     * then a linear fade to 0. With delay 300 and fade 250, 425 ms after scrolling gives
     * 125*255/250 = 127.
     */
    public final void paintFrame() {
        long now = SystemClock.uptimeMillis();
        long lastScroll = lastScrollTime;
        int delay = OBMLView.scrollDefaultDelay;
        int fade = OBMLView.scrollFadeDuration;
        long elapsed = now - lastScroll;
        int alpha;
        if (elapsed < delay) {
            alpha = 255;
        } else {
            long fadeEnd = delay + fade;
            if (elapsed >= fadeEnd) {
                alpha = 0;
            } else {
                // During the fade another draw is requested, so the alpha keeps stepping down
                // without further input.
                scheduleDraw();
                alpha = (int) (fadeEnd - elapsed) * 255 / fade;
            }
        }
        FastScroller scroller = getTouchHandler().flingHelper;
        int pressedArea = scroller.direction;
        int top;
        int left;
        // direction -1 means the fast-scroll thumb is not shown, and -1 is passed for its
        // position.
        if (pressedArea != -1) {
            scroller.updateBounds(OBMLView.scratchRect);
            Rect rect = OBMLView.scratchRect;
            left = rect.left;
            top = rect.top;
        } else {
            left = -1;
            top = -1;
        }
        nativePaintFrame(nativeDocument, scrollX, scrollY, viewWidth, viewHeight, docWidth, docHeight, scale,
                getVerticalOffset(), topOffset, bottomInset, alpha, pressedArea, left, top, scroller.state.ordinal());
    }

    /**
     * Paints at most one frame until MSG_FRAME_DONE; requests in between collapse into a single
     * queued redraw. Nothing is drawn without a page host or while covered.
     */
    public final void scheduleDraw() {
        if (pageHost != null && !covered) {
            if (drawScheduled) {
                redrawQueued = true;
            } else {
                drawScheduled = true;
                redrawQueued = false;
                paintFrame();
                pageHost.requestRender();
            }
        }
    }

    /**
     * After the delay has passed, a draw is started (paintFrame then drives the fade) and the flag
     * is cleared; before that, it reposts itself for the remaining time.
     */
    public final void updateScrollbarFade() {
        long elapsed = SystemClock.uptimeMillis() - lastScrollTime;
        if (elapsed >= scrollDefaultDelay) {
            scheduleDraw();
        }
        if (elapsed < scrollDefaultDelay) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_SCROLLBAR_FADE, this),
                    scrollDefaultDelay - (int) elapsed);
        } else {
            scrollbarFadeScheduled = false;
        }
    }

    public void onIdle() {
    }

    public int[] getSelectionEndArea() {
        return nativeSelectionGetEndArea(nativeDocument);
    }

    public int[] getSelectionStartArea() {
        return nativeSelectionGetStartArea(nativeDocument);
    }

    public String getSelectionText() {
        return nativeSelectionGetText(nativeDocument);
    }

    /**
     * Posts MSG_FRAME_DONE for this view after 1 ms.
     */
    public void scheduleFrameCheck() {
        handler.sendMessageDelayed(handler.obtainMessage(MSG_FRAME_DONE, this), 1L);
    }

    /**
     * One animation frame: the visible left, top and right edges, in document fractions (position
     * / scale), are blended from start to target by elapsed time / animDuration. Once time is up
     * the exact target is applied and animStartScale is cleared, which stops MessageHandler from
     * stepping further.
     */
    public final void animateZoomStep() {
        int startX = animStartX;
        int startScale = animStartScale;
        float startLeft = (float) startX / startScale;
        float startTop = (float) animStartY / startScale;
        int endX = targetScrollX;
        int endScale = targetScale;
        float endLeft = (float) endX / endScale;
        float endTop = (float) targetScrollY / endScale;
        int width = viewWidth;
        float startRight = (float) (startX + width) / startScale;
        float endRight = (float) (endX + width) / endScale;
        float progress = (AnimationUtils.currentAnimationTimeMillis() - animStartTime) / animDuration;
        if (progress >= 1.0F) {
            animStartScale = 0;
            updateViewport(targetScrollX, targetScrollY, targetScale, 0, 0, 0, false, false);
            return;
        }
        float left = BuilderUtil.lerpScaled(endLeft, startLeft, progress, startLeft);
        float top = BuilderUtil.lerpScaled(endTop, startTop, progress, startTop);
        float right = BuilderUtil.lerpScaled(endRight, startRight, progress, startRight);
        // Scale follows the blended width: visible edges 0.25 and 0.75 in a 400 px view give 400 /
        // 0.5 = 800.
        int newScale = Math.round(viewWidth / (right - left));
        float scaleFactor = newScale;
        updateViewport(Math.round(left * scaleFactor), Math.round(top * scaleFactor), newScale, targetScrollX,
                targetScrollY, targetScale, false, true);
    }

    /**
     * Saves the position in document coordinates, with y taken below verticalOffset; nothing is
     * saved before the document has a size.
     */
    public final void saveHistoryScroll() {
        if (hasDocumentSize()) {
            HistoryEntry entry = history.current();
            int currentScale = scale;
            entry.setSavedScroll(currentScale, getDocumentX(scrollX, scrollY, currentScale),
                    getDocumentY(scrollY + verticalOffset, scale));
        }
    }

    /**
     * Fast-scroller track runs from topOffset down to the view bottom, less the bottom bar when
     * fullscreen is off, the layout is not tablet, and the bar is visible.
     */
    public void updateContentInsets() {
        TouchGestureHandler touchHandler = getTouchHandler();
        FastScroller scroller;
        if (touchHandler != null) {
            scroller = touchHandler.flingHelper;
        } else {
            scroller = null;
        }
        if (scroller != null) {
            int bottom = LeanplumManager.getSettingsManager().getFullscreen()
                    == SettingsManager.Fullscreen.DISABLED
                    && !LeanplumManager.getSettingsManager().isTabletLayout() && bottomBarVisible ? bottomBarHeight : 0;
            scroller.bounds.set(0, topOffset, viewWidth, viewHeight - bottom);
        }
    }

    /**
     * Pushes the viewport, with any animation target, to native, using the height below
     * verticalOffset; then draws and re-places the text box. Does nothing without a document.
     */
    public final void updateVisibleArea() {
        if (nativeDocument == 0L) {
            return;
        }
        int offset = getVerticalOffset();
        int top = scrollY + offset;
        boolean zooming = targetScale != 0;
        int pendingScale = targetScale;
        boolean scaling = pendingScale != 0 && pendingScale != scale;
        nativeSetVisibleArea(nativeDocument, scrollX, top, viewWidth, viewHeight - offset, scale, userInteracting,
                zooming, scaling, targetScrollX, targetScrollY, viewWidth, viewHeight - offset, targetScale,
                covered);
        scheduleDraw();
        updateTextBoxLayout(scale);
    }

    /**
     * Native recomputes the zoom range for the height between the toolbar and the bottom inset.
     */
    public final void updateZoomRange() {
        nativeUpdateZoomRange(nativeDocument, viewWidth, viewHeight - topOffset - bottomInset);
    }

    /**
     * Zooms to page width while keeping the document line at mid-view at mid-view.
     */
    public final void zoomToFit() {
        int fitScale = clampScale(viewWidth);
        int halfHeight = viewHeight / 2;
        zoomTo(fitScale, scrollX, getScaledY(getDocumentY(scrollY + halfHeight, scale), fitScale) - halfHeight,
                true);
    }

    @Override
    public boolean canGoBack() {
        History entries = history;
        int index = entries.index - 1;
        return index >= 0 && index < entries.size();
    }

    public int clampScale(int value) {
        return MathUtils.clamp(value, minScale, maxScale);
    }

    /**
     * Coordinates are in the given scale, as with the other document queries.
     */
    public BrowserContextMenuInfo getContextMenuInfo(int x, int y, int forScale) {
        return nativeGetContextMenuInfo(nativeDocument, x, y, forScale);
    }

    @Override
    public ScrollDelegate createScrollDelegate(ScrollDelegate.Source source, ContextMenuRequest request) {
        return new EdgeScrollerImpl(source, request);
    }

    /**
     * Starts a scrollbar fade check only once per burst of scrolling, and only when a page host is
     * attached.
     */
    public void onUserScrolled() {
        lastScrollTime = SystemClock.uptimeMillis();
        if (!scrollbarFadeScheduled && pageHost != null) {
            scrollbarFadeScheduled = true;
            handler.sendMessageDelayed(handler.obtainMessage(MSG_SCROLLBAR_FADE, this), scrollDefaultDelay);
        }
    }

    /**
     * Probes a 1 px wide strip from three lines above to four lines below the point and hands the
     * scaled left and right edges of the text area found to the edge scroller.
     */
    public void fillTextAreaBounds(int x, int y, int lineHeight, EdgeScroller scroller) {
        int docX = getDocumentX(x, y, scale);
        int top = getDocumentY(y - lineHeight * 3, scale);
        int bottom = getDocumentY(lineHeight * 4 + y, scale);
        nativeGetTextAreaBoundingBox(nativeDocument, docX, top, 1, bottom - top, OBMLView.scratchCoords);
        int[] coords = OBMLView.scratchCoords;
        int left = coords[0];
        int right = coords[2];
        int scaledLeft = getScaledX(left, bottom, scale);
        int scaledRight = getScaledX(right, bottom, scale);
        int width = viewWidth;
        scroller.minX = scaledLeft;
        scroller.maxX = scaledRight;
        scroller.viewportWidth = width;
        scroller.offset = 0;
        scroller.scrolling = false;
    }

    @Override
    public void setBottomInset(int inset, int height, boolean visible) {
        bottomInset = inset;
        bottomBarHeight = height;
        bottomBarVisible = visible;
        ObmlHost pageHost = this.pageHost;
        if (pageHost != null) {
            pageHost.scheduleLayout();
        }
    }

    /**
     * Moves offset entries through history (0 with reload for a reload). Reloading a
     * compression-blocked error entry loads its referer instead; load type 114 is also one of the
     * types that loadDocumentIfNeeded passes with clear false.
     */
    public final void navigateToEntry(int offset, boolean reload) {
        historyRestorePending = false;
        History entries = history;
        HistoryEntry entry = entries.items.get(entries.index + offset);
        String target = reload && isCompressionBlocked(entry.url) ? entry.referer : entry.url;
        host.navigateTo(target);
        loadDocumentInternal(offset, false, reload, false, target, null, entry, null, null, 114);
    }

    /**
     * Replaces history with entries that have no documents; the actual reload waits until
     * maybeRestoreHistory sees a sized page host.
     */
    @Override
    public void restoreHistory(AdSlotController navigationHistory, int index) {
        historyRestorePending = true;
        history.load(navigationHistory);
        EventBus.post(new Browser.NavigationHistoryReloadedEvent(navigationHistory.getSlotCount()));
    }

    /**
     * Draws the viewport at least width pixels wide into a pooled RGB_565 bitmap, offset down by
     * the toolbar height. A null bitmap or a native exception makes the result null; otherwise the
     * bitmap goes to ScreenshotCallback.
     */
    public void takeScreenshot(Browser.ResultCallback callback, int width, int height) {
        BitmapPool bitmap = BitmapPool.obtainNamed(width, height, Bitmap.Config.RGB_565, -1, "browser");
        int bmw = Math.max(scale, width);
        int bmx = scrollX;
        int drawY = scrollY;
        int bmy = host.browserFragment.topToolbar.getHeight() + drawY;
        if (bitmap == null) {
            callback.onResult(null);
        } else {
            ScreenshotCallback cb = new ScreenshotCallback(this, bitmap, callback);
            try {
                nativeDrawScreenshot(nativeDocument, bitmap.bitmap, bmx, bmy, bmw, width, cb);
            } catch (Throwable t) {
                bitmap.releaseRef();
                callback.onResult(null);
            }
        }
    }

    /**
     * Unless the page host handles the listener itself, forces a native render and keeps the
     * listener until forceRenderDone and the next frame. A listener already waiting is fired
     * first, so it is never dropped.
     */
    @Override
    public void addReadyListener(Browser.ReadyListener callback) {
        ObmlHost pageHost = this.pageHost;
        if (pageHost != null && pageHost.onBrowserEvent(callback)) {
            return;
        }
        Browser.ReadyListener previous = OBMLView.pendingRenderCallback;
        if (previous != null) {
            previous.onReady();
        }
        renderDone = false;
        focusedView = this;
        OBMLView.pendingRenderCallback = callback;
        nativeForceRender(nativeDocument, scrollX, scrollY, viewWidth, viewHeight - getVerticalOffset(), scale);
    }

    @Override
    public void setType(Browser.ViewType type) {
    }

    @Override
    public void setPullSpinner(PullSpinner spinner) {
        this.pullSpinner = spinner;
    }

    @Override
    public void setContextMenu(ContextMenuSpec menu) {
        clearFocusedLink();
    }

    @Override
    public void onUrlEntered(String text) {
    }

    public void textBoxChanged(String name, String value, boolean done) {
        nativeTextBoxChanged(nativeDocument, name, value, done);
    }

    /**
     * A serializer is made only when the host has a tab, using that tab's id.
     */
    @Override
    public void setHost(BrowserView.Host newDelegate) {
        delegate = newDelegate;
        if (newDelegate.getTab() != null) {
            serializer = new OBMLSerializer(this, newDelegate.getTab().getId());
        }
        navigationHelper.setDelegate(newDelegate);
    }

    /**
     * A fresh page host has no frame in flight, so drawScheduled is cleared.
     */
    public void setPageHost(ObmlHost pageHost) {
        this.pageHost = pageHost;
        drawScheduled = false;
        updateContentInsets();
    }

    /**
     * Does nothing when the state already matches; activating first deactivates the previous
     * current view through its own controller.
     */
    @Override
    public void setVisible(boolean active) {
        if (active == (OBMLView.current == this)) {
            return;
        }
        if (active) {
            // Deactivate the previous view
            OBMLView previous = OBMLView.current;
            if (previous != null) {
                ((ObmlTabController) previous.getModule()).setObmlViewVisible(OBMLView.current, false);
            }
        }
        host.setObmlViewVisible(this, active);
    }

    public void setSelectionEnabled(boolean enable, int x, int y) {
        nativeSelectionEnable(nativeDocument, enable, x, y);
    }

    /**
     * Moves to history index + pendingHistoryOffset, or adds a new entry there, and makes that
     * entry's document the shown one, after saving and leaving the old one.
     */
    public final void navigateTo(boolean newEntry, long handle, String entryUrl, String entryReferer,
            String title, int entryLoadType, int flags) {
        deactivateDocument(true);
        History entries = history;
        int offset = pendingHistoryOffset;
        boolean reload = this.forceReload;
        // A non-persistent current entry (flag 2) is removed before moving away. When going back,
        // the offset shrinks by one because the list shifted: from index 3 with offset -1, index
        // becomes 2 and offset 0, which is the old entry 2.
        if (entries.index >= 0 && offset != 0 && !entries.current().isPersistent()) {
            entries.items.remove(entries.index--).handle.release();
            if (offset < 0) {
                offset++;
            }
        }
        int target = entries.index + offset;
        int pos = Math.max(target, 0);
        HistoryEntry entry;
        // A new, unforced navigation or a target past the end appends an entry after dropping
        // everything beyond index + offset; from index 2 of 5 with offset 1, entries 4 and 3 go
        // and the new one becomes 3. The byte count carries over when the URL is unchanged.
        if (newEntry && !reload || pos == entries.items.size()) {
            HistoryEntry currentEntry;
            int bytes;
            if (entries.hasCurrent() && (currentEntry = entries.current()).url.equals(entryUrl)) {
                bytes = currentEntry.bytes;
            } else {
                bytes = 0;
            }
            int size = entries.items.size();
            int keep = entries.index + offset;
            while (size > keep) {
                List<HistoryEntry> items = entries.items;
                size--;
                items.remove(size).handle.release();
            }
            entry = new HistoryEntry(handle, ++entries.lastId, entryUrl, entryReferer, title, entryLoadType, flags,
                    null);
            entry.bytes = bytes;
            entries.items.add(entry);
        } else {
            // Moving to an existing entry replaces its document and details only when a new handle
            // is given; handle 0 just shows what it holds.
            entry = entries.items.get(pos);
            if (handle != 0L) {
                entry.handle.replace(handle);
                entry.url = entryUrl;
                entry.referer = entryReferer;
                entry.title = title;
                entry.loadType = entryLoadType;
                entry.flags = flags;
            }
        }
        entries.index = pos;
        host.getLoadListener().onLoadingChanged(this, hasLoadFailed());
        nativeDocument = entry.handle.pointer;
        BrowserView.Host currentDelegate = delegate;
        int id = entry.id;
        String currentUrl = entry.url;
        String currentReferer = entry.referer;
        int currentLoadType = entry.loadType;
        // For load types 101 and 115 the entry's referer is passed as an extra argument; other
        // types pass null.
        currentDelegate.onDocumentChanged(id, currentUrl, currentReferer,
                currentLoadType == 101 || currentLoadType == 115 ? entry.referer : null, entry.title, false);
        restoreScroll();
        delegate.setUrl(entry.url);
        delegate.setTitle(entry.title);
    }

    public final void stopLoading(boolean documentLoaded, boolean keepProgress, boolean failed) {
        loadingStopped(documentLoaded, keepProgress, failed, false, false, false, false, false, false);
    }

    /**
     * Turns selection on at the point just to test it, and always turns it off again, even if the
     * query throws.
     */
    public boolean hasSelectedText(int x, int y) {
        try {
            setSelectionEnabled(true, x, y);
            return nativeSelectionHasText(nativeDocument);
        } finally {
            setSelectionEnabled(false, 0, 0);
        }
    }

    /**
     * Applies a new viewport and animation target and returns false when neither changed (then
     * only forceDraw draws). Vertical moves post a VerticalScrollEvent, and any move restarts the
     * scrollbar fade and reports the scroll position.
     */
    public boolean updateViewport(int newScrollX, int newScrollY, int newScale, int newTargetX, int newTargetY,
            int newTargetScale, boolean fromScroller, boolean forceDraw) {
        boolean moved;
        if (scrollX == newScrollX && scrollY == newScrollY && scale == newScale) {
            moved = false;
        } else {
            moved = true;
        }
        if (!moved && targetScrollX == newTargetX && targetScrollY == newTargetY && targetScale == newTargetScale) {
            if (forceDraw) {
                scheduleDraw();
            }
            return false;
        }
        int oldScrollY = scrollY;
        scrollX = newScrollX;
        scrollY = newScrollY;
        scale = newScale;
        targetScrollX = newTargetX;
        targetScrollY = newTargetY;
        targetScale = newTargetScale;
        if (scrollY != oldScrollY) {
            boolean atTop = scrollY <= 0;
            // The last argument is true only below the top and more than one bottom-bar height
            // away from the end.
            EventBus.post(VerticalScrollEvent.obtain(atTop, scrollY - oldScrollY, fromScroller,
                    scrollY > 0 && getMaxScrollY() - scrollY > bottomBarHeight));
        }
        updateVisibleArea();
        if (moved) {
            onUserScrolled();
        }
        if (moved) {
            // Reports the percentage of the page seen so far: scrollY 600, view 800 and max 1400
            // give 1400*100/2200, about 63.6.
            delegate.setScrollPosition((getScrollY() + viewHeight) * 100.0F / (getMaxScrollY() + viewHeight));
        }
        return true;
    }

    /**
     * Starts a load: stops the current one, picks URL and referer, stores the request for retry,
     * then gives the delegate, internal pages, cached history and file URLs a chance before asking
     * native for a new document. Returns true only when that native load was started.
     */
    public final boolean loadDocumentInternal(int historyOffset, boolean newNavigation, boolean forceReload,
            boolean keepProgress, String requestUrl, String requestReferer, HistoryEntry entry,
            DocumentHandle handle, String requestPostData, int requestLoadType) {
        String data = requestPostData;
        stopLoadingPage(keepProgress);
        String loadUrl;
        String loadReferer;
        // No URL means reload the current entry, with its own URL as referer.
        if (requestUrl == null) {
            loadUrl = history.current().url;
            loadReferer = loadUrl;
        } else if (entry != null && entry.handle.pointer != 0L) {
            loadReferer = entry.url;
            loadUrl = requestUrl;
        } else {
            loadUrl = requestUrl;
            loadReferer = requestReferer;
        }
        DocumentHandle documentHandle;
        if (entry != null) {
            documentHandle = entry.handle;
        } else {
            documentHandle = handle;
        }
        // One-time contacts injection: only for post data holding the marker and with the
        // permission granted; the parameter pair is cleared either way.
        if (contactsParam != null && requestPostData != null && requestPostData.contains(contactsMarker)
                && AppServices.getPermissionManager().hasPermission("android.permission.READ_CONTACTS")) {
            String contacts = AppServices.getContactsProvider().getSerializedContacts();
            if (!TextUtils.isEmpty(contacts)) {
                data = BuilderUtil.appendAll(BuilderUtil.concatStrStr(requestPostData, "&"), contactsParam, "=",
                        contacts);
            }
            contactsParam = null;
            contactsMarker = null;
        }
        String mappedUrl = mapAuthUrl(loadUrl, loadReferer);
        pendingHistoryOffset = historyOffset;
        this.newNavigation = newNavigation;
        this.forceReload = forceReload;
        this.url = mappedUrl;
        this.referer = loadReferer;
        pendingHandle = documentHandle;
        this.postData = data;
        this.loadType = requestLoadType;
        // The delegate may take the URL, forcing it only for a keepProgress load whose URL equals
        // its referer.
        if (loadDocumentIfNeeded(loadUrl, loadReferer, requestLoadType,
                keepProgress && loadUrl.equals(loadReferer))) {
            return false;
        }
        // Internal UI pages get a history entry with no document and flags 5; since bit 4 is set,
        // canBeSaved is false for them.
        if (isOperaUi(loadUrl)) {
            navigateTo(newNavigation, 0L, loadUrl, loadUrl, null, requestLoadType, 5);
            return false;
        }
        // History moves show the target's cached document when it exists and has not expired
        // (expiry 0 never expires); otherwise the move becomes a forced reload.
        if (!newNavigation && !forceReload) {
            History entries = history;
            HistoryEntry target = entries.items.get(entries.index + historyOffset);
            if (target.handle.pointer != 0L
                    && (target.expiryTime == 0L || SystemClock.elapsedRealtime() - target.expiryTime < 0L)) {
                navigateTo(false, 0L, null, null, null, 0, 0);
                host.getLoadListener().onLoadingChanged(this, hasLoadFailed());
                return false;
            }
            this.forceReload = true;
        }
        if (TextUtils.equals(UrlUtils.getScheme(loadUrl), "file")) {
            nativeLoadDocumentFromFile(loadUrl.substring(5));
            host.getLoadListener().onLoadStarted(loadUrl, true);
            return false;
        }
        int trackerId;
        // Only new navigations and reloads are timed; each gets a fresh random tracker id.
        if (!this.newNavigation && !this.forceReload) {
            loadStartTime = 0L;
            loadTimeTracker = null;
            trackerId = 0;
        } else {
            loadStartTime = SystemClock.uptimeMillis();
            trackerId = random.nextInt();
            loadTimeTracker = new PageLoadTimeTracker(loadUrl, trackerId);
        }
        int preloadId = delegate.getTab().getPreloadId();
        processingTime = 0L;
        connectingTime = 0L;
        DocumentHandle pending = nativeHandle;
        long document = documentHandle != null ? documentHandle.pointer : 0L;
        int flags = mode == Browser.Mode.Private ? ObmlTabController.secureSaveFlag : 0;
        host.container.getWindowVisibleDisplayFrame(ObmlTabController.visibleFrame);
        int width = ObmlTabController.visibleFrame.width();
        int height = host.computeVisibleHeight();
        Uri uri;
        boolean rootPage;
        // Marks a root page: non-private, first history position, a web URI whose path is empty or
        // "/".
        if (mode != Browser.Mode.Private && history.index == 0 && UrlUtils.isWebUri(uri = Uri.parse(loadUrl))
                && (TextUtils.isEmpty(uri.getPath()) || "/".equals(uri.getPath()))) {
            rootPage = true;
        } else {
            rootPage = false;
        }
        // replace frees any document still pending from an earlier load.
        pending.replace(nativeLoadDocument(loadUrl, loadReferer, document, data, preloadId, flags, width, height,
                requestLoadType, rootPage, trackerId));
        if (nativeHandle.pointer == 0L) {
            stopLoading(false, false, true);
            return false;
        }
        delegate.setLoading(true);
        // 300 of 10000 matches the 3 of 100 shown at once; the poll then starts.
        progress = 300;
        loadInfoStage = 0;
        delegate.setProgress(3, 100);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_PROGRESS, this), 200L);
        // "b:" URLs show their referer in the address bar instead.
        delegate.setUrl(mappedUrl.startsWith("b:") && loadReferer != null ? loadReferer : mappedUrl);
        // When native consumes or drops the tab's preload, the tab gets the new id and a USED or
        // DISCARDED event is posted depending on whether the load still has a document.
        int processedPreloadId = nativeProcessPreloadEvents(nativeHandle.pointer, preloadId);
        if (processedPreloadId != preloadId) {
            delegate.getTab().setPreloadId(processedPreloadId);
            EventBus.post(new PreloadFacebookEvent(nativeHandle.pointer != 0L
                    ? PreloadType.USED : PreloadType.DISCARDED));
        }
        host.getLoadListener().onLoadStarted(loadUrl, false);
        return true;
    }

    /**
     * Writes the current document to a new unique file in the saved-pages folder and releases the
     * native data whether or not that worked; only a successful write is added to the offline
     * store, titled with pageTitle or the entry title.
     */
    @Override
    public boolean savePage(String pageTitle, String fileName) {
        long data = getObmlData();
        String path = FileCopier.getCanonicalPathOrPath(
                FileCopier.createUniqueFile(PlatformClientInfo.SavedPages.getSavedPagesDir()));
        boolean saved = saveObmlData(data, path);
        releaseObmlData(data);
        if (!saved) {
            return false;
        }
        HistoryEntry entry = history.current();
        String title = pageTitle == null ? entry.title : pageTitle;
        return AppServices.getOfflineStore().add(title, fileName, path);
    }

    /**
     * Returns true when the delegate takes over the URL. "server:setup" and a missing delegate
     * always return false; load types 120 and 114 pass clear as false.
     */
    public final boolean loadDocumentIfNeeded(String targetUrl, String targetReferer, int targetLoadType,
            boolean force) {
        if ("server:setup".equals(targetUrl)) {
            return false;
        }
        boolean clear;
        if (targetLoadType != 120 && targetLoadType != 114) {
            clear = true;
        } else {
            clear = false;
        }
        BrowserView.Host currentDelegate = delegate;
        if (currentDelegate == null) {
            BuilderUtil.logDfError("Null delegate");
            return false;
        }
        return currentDelegate.openUrl(targetUrl, targetReferer, clear, clear, force, true);
    }

    @Override
    public boolean canGoForward() {
        History entries = history;
        int index = entries.index + 1;
        return index >= 0 && index < entries.size();
    }

    public final int getDimensionPixelSize(int dimensionId) {
        return pageHost.getView().getResources().getDimensionPixelSize(dimensionId);
    }

    public int getDocumentX(int x, int y, int forScale) {
        return nativeGetDocumentX(nativeDocument, x, y, forScale);
    }

    /**
     * Posts the restore only when one is pending and the page host has a real size, and clears the
     * flag so it runs once.
     */
    public final void maybeRestoreHistory() {
        if (historyRestorePending && pageHost != null && viewWidth > 0 && viewHeight > 0) {
            handler.sendMessage(handler.obtainMessage(MSG_RESTORE_HISTORY, this));
            historyRestorePending = false;
        }
    }

    /**
     * Unless the load listener shows its own error page, offers a retry that reruns the stored
     * request with forceReload set.
     */
    public final void showConnectionError(int textRes, boolean compressionBlocked) {
        if (host.getLoadListener().showLoadError(this, url, compressionBlocked)) {
            return;
        }
        delegate.showDialog(new ConfirmDialog(R.string.dialog_title_connection_failed, textRes,
                R.string.retry_button, R.string.cancel_button, new ConfirmDialog.Listener() {
            @Override
            public void onResult(ConfirmDialog.Result result) {
                if (result == ConfirmDialog.Result.POSITIVE) {
                    OBMLView view = OBMLView.this;
                    if (view.delegate == null) {
                        BuilderUtil.logDfError("Null delegate");
                        return;
                    }
                    view.loadDocumentInternal(view.pendingHistoryOffset, view.newNavigation, true, false, view.url,
                            view.referer, null, view.pendingHandle, view.postData, view.loadType);
                }
            }
        }));
    }

    /**
     * Any explicit load cancels a pending history restore; "server:setup" also starts the network
     * test.
     */
    @Override
    public void loadUrl(String targetUrl, String targetReferer, Browser.NavigationReason origin) {
        historyRestorePending = false;
        if (targetUrl.equals("server:setup")) {
            Platform.startNetworkTest();
        }
        loadDocument(1, true, false, false, targetUrl, targetReferer, 0L, null, Browser.NavigationReason.getCode(origin));
    }

    /**
     * Saves the scroll position and optionally tells native the document is left. The current view
     * also drops native focus, touch, text box and link focus and tells its host the document is
     * hidden.
     */
    public final void deactivateDocument(boolean leave) {
        if (nativeDocument != 0L) {
            saveHistoryScroll();
            if (leave) {
                nativeLeaveDocument(nativeDocument);
            }
            if (current == this) {
                markActive(0L);
                TouchGestureHandler touchHandler = getTouchHandler();
                if (touchHandler != null) {
                    touchHandler.cancelTouch();
                }
                closeTextBox();
                clearFocusedLink();
                getHost().onDocumentHidden();
            }
        }
    }

    /**
     * True for "i:" URIs whose path starts with segment "error" followed by one starting with
     * "compression_blocked", e.g. "i:/error/compression_blocked".
     */
    public final boolean isCompressionBlocked(String targetUrl) {
        Uri uri = Uri.parse(targetUrl);
        if (!"i".equals(uri.getScheme())) {
            return false;
        }
        List<String> segments = uri.getPathSegments();
        return segments.size() >= 2 && segments.get(0).equals("error")
                && segments.get(1).startsWith("compression_blocked");
    }

    /**
     * Converts a document point to screen pixels by adding the view's screen position to its
     * scaled position minus the scroll.
     */
    public int[] toScreenCoords(int x, int y) {
        pageHost.getView().getLocationOnScreen(scratchCoords);
        scratchCoords[0] += nativeGetScaledX(nativeDocument, x, y, scale) - scrollX;
        scratchCoords[1] += nativeGetScaledY(nativeDocument, y, scale) - scrollY;
        return scratchCoords;
    }

    /** The document point under a point of the screen: toScreenCoords the other way. */
    public int[] toViewCoords(int x, int y) {
        pageHost.getView().getLocationOnScreen(scratchCoords);
        int pageX = x - scratchCoords[0] + scrollX;
        int pageY = y - scratchCoords[1] + scrollY;
        scratchCoords[0] = getDocumentX(pageX, pageY, scale);
        scratchCoords[1] = getDocumentY(pageY, scale);
        return scratchCoords;
    }

    @Override
    public NavigationHelperHost getNavigationHelper() {
        return navigationHelper;
    }

    /**
     * Largest scrollY at a scale: the overflow of the scaled document below the toolbar, plus the
     * bottom bar height on phone layouts when the bar is visible or the overflow is smaller than
     * the bar, shifted by -topOffset. Scaled height 3000, view 1000, toolbar 100 and bar 120 give
     * 2100 + 120 - 100 = 2120.
     */
    public final int maxScrollYAt(int forScale) {
        int overflow = getScaledY(docHeight, forScale) - (viewHeight - topOffset);
        int range = !LeanplumManager.getSettingsManager().isTabletLayout()
                && (overflow < bottomBarHeight || bottomBarVisible) ? overflow + bottomBarHeight : overflow;
        return getMinScrollY() + range;
    }

    public int getDocumentY(int y, int forScale) {
        return nativeGetDocumentY(nativeDocument, y, forScale);
    }

    public final int getScaledX(int x, int y, int forScale) {
        return nativeGetScaledX(nativeDocument, x, y, forScale);
    }

    /**
     * Returns copies of the entries with the current index, so later changes to history do not
     * change the result.
     */
    @Override
    public AdSlotController getNavigationHistory(boolean allowWebPages) {
        IndexedList copy = new NavigationHistoryImpl(history.index);
        for (int i = 0; i < history.size(); i++) {
            NavigationHistoryEntry entry = history.get(i);
            NavigationHistoryEntry copied = new HistoryEntryImpl(entry, entry.getTitle());
            copy.items.add(copied);
        }
        return copy;
    }

    /**
     * Commits any edit in progress before dropping the text box state.
     */
    public void closeTextBox() {
        if (editController.isEditing()) {
            editController.finishEditing(ObservableEditTextController.CommitReason.COMMIT);
        }
        textBox = null;
    }

    public final boolean isOperaUi(String targetUrl) {
        return targetUrl.startsWith("operaui://");
    }

    /**
     * Records only the first connect of a timed load.
     */
    @UsedByNative
    public void connecting() {
        if (loadTimeTracker == null) {
            return;
        }
        if (connectingTime > 0L) {
            return;
        }
        connectingTime = SystemClock.uptimeMillis();
    }

    public int getBottomInset() {
        return bottomInset;
    }

    /**
     * Chooses a scale at which the text box's font reaches the standard text size. If that needs
     * less than a 10% change from the current ratio, the current ratio is kept: a needed ratio of
     * 1.05 against 1.0 keeps 1.0.
     */
    public final int textBoxZoomScale(int width) {
        int top = getScaledY(textBox.y, viewWidth);
        TextBoxState box = textBox;
        int boxHeight = (int) ((getScaledY(box.y + box.height, viewWidth) - top) * textBox.fontScale);
        float minRatio = (float) getDimensionPixelSize(R.dimen.obml_text_size) / boxHeight;
        float currentScale = scale;
        float targetWidth = width;
        float ratio = currentScale / targetWidth;
        float max = Math.max(minRatio, ratio);
        float change = max / ratio;
        return clampScale((int) (targetWidth * (!(0.9F < change) || !(change < 1.1F) ? max : ratio)));
    }

    public final int getScaledY(int y, int forScale) {
        return nativeGetScaledY(nativeDocument, y, forScale);
    }

    public void onShowPress(int x, int y, int forScale) {
        nativeOnShowPress(nativeDocument, x, y, forScale);
    }

    @Override
    public void onPageTextChanged(String text) {
    }

    /**
     * Makes this view current, sizing it from the page host and painting unless covered; otherwise
     * deactivates without leaving the document. A pending history restore may run in both cases.
     */
    public void setCurrent(boolean active) {
        clearFocusedLink();
        if (active) {
            current = this;
            viewWidth = pageHost.getView().getWidth();
            viewHeight = pageHost.getView().getHeight();
            restoreScroll();
            updateContentInsets();
            if (!covered) {
                paintFrame();
            }
        } else {
            deactivateDocument(false);
            current = null;
        }
        maybeRestoreHistory();
    }

    /**
     * Builds one download item per media link that has sources, using the second source when high
     * quality is not preferred and there are at least two, else the first.
     */
    @Override
    public void downloadMedia() {
        MediaLink[] links = nativeGetMediaLinks(nativeDocument);

        if (links == null || links.length == 0) {
            return;
        }

        List<unnamed.MediaLink> items = new ArrayList<>(links.length);
        boolean preferFirst = MediaDownloadsFragment.isPreferHighQuality();

        for (MediaLink link : links) {
            MediaLinkSource[] sources = link.sources;
            if (sources == null || sources.length < 1) {
                continue;
            }

            MediaLinkSource source = sources[!preferFirst && sources.length >= 2 ? 1 : 0];
            items.add(new MediaItem(
                    link.title, source.url, link.pageUrl, source.mimeType, source.quality, link.id));
        }

        boolean isIncognito = getMode() == Browser.Mode.Private;
        MediaDownloadsFragment.show(new CustomMediaDownloadsFragment(), items, isIncognito, Browser.ViewType.OBML, null);
    }

    /**
     * A load moving through history is stopped before the other entries are released.
     */
    @Override
    public void clearHistory() {
        if (pendingHistoryOffset != 0) {
            stop();
        }
        history.keepCurrentOnly();
    }

    @Override
    public void goBackOrForward(int offset) {
        history.isReady();
        navigateToEntry(offset, false);
    }

    /**
     * Zooms to the text area under a tap at a width that fills the view, capped by textScale. With
     * no area it zooms in to textScale around the tap, or zooms out to fit.
     */
    public void zoomToTextArea(int x, int y) {
        int docX = getDocumentX(x, y, scale);
        int docY = getDocumentY(y, scale);
        nativeGetTextAreaBoundingBox(nativeDocument, docX, docY, 1, 1, OBMLView.scratchCoords);
        int[] coords = OBMLView.scratchCoords;
        int left = coords[0];
        int right = coords[2];
        if (left != right) {
            int top = coords[1];
            int bottom = coords[3];
            // A 200-unit area in a 1000-wide document in a 400 px view gives 1000*400/200 = 2000,
            // then clamped and capped at textScale.
            int newScale = Math.min(clampScale(docWidth * viewWidth / (right - left)), textScale);
            int scaledLeft = getScaledX(left, top, newScale);
            int scaledRight = getScaledX(right, top, newScale);
            int scaledTop = getScaledY(top, newScale);
            int scaledBottom = getScaledY(bottom, newScale);
            int centeredX = (scaledLeft + scaledRight - viewWidth) / 2;
            int visibleHeight = viewHeight - getVerticalOffset();
            // Center the text area vertically if it fits, otherwise keep the tapped line in view
            int newY = scaledBottom - scaledTop <= visibleHeight
                    ? (scaledTop + scaledBottom - visibleHeight) / 2
                    : MathUtils.clamp(getScaledY(docY, newScale) - visibleHeight / 2, scaledTop,
                            scaledBottom - visibleHeight);
            int newX = MathUtils.clamp(centeredX, 0, newScale - viewWidth);
            int clampedY = MathUtils.clamp(newY - getVerticalOffset(), getMinScrollY(), maxScrollYAt(newScale));
            // Tapping the same area again, already at that zoom and within a fifth of the view of
            // it, zooms out to fit instead.
            if (newScale == scale && clampScale(viewWidth) < scale && Math.abs(scrollX - newX) < viewWidth / 5
                    && Math.abs(scrollY - clampedY) < visibleHeight / 5) {
                zoomToFit();
            } else {
                zoomTo(newScale, newX, getVerticalOffset() + clampedY, true);
            }
        } else if (textScale > scale) {
            int newScale = textScale;
            zoomTo(newScale, getScaledX(docX, docY, newScale) - viewWidth / 2,
                    getScaledY(docY, newScale) - viewHeight / 2, true);
        } else if (clampScale(viewWidth) < scale) {
            zoomToFit();
        }
    }

    @Override
    public void find(String text) {
        nativeFind(nativeDocument, text);
    }

    public void setFrameCheckPending(boolean pending) {
        frameCheckPending = pending;
    }

    @Override
    public void reload() {
        navigateToEntry(0, true);
    }

    public int getMaxScrollX() {
        return scale - viewWidth;
    }

    /**
     * Places the EditText over the page field at the given scale: margins from the scroll, height
     * and font from the scaled field. Width is the room to the right of the field but at least the
     * minimum input width, and never more than the field's scaled width. When editing has ended,
     * the text box is dropped instead.
     */
    public final void updateTextBoxLayout(int forScale) {
        if (!editController.isEditing()) {
            textBox = null;
            return;
        }
        TextBoxState box = textBox;
        if (box != null) {
            int left = getScaledX(box.x, box.y, forScale);
            int top = getScaledY(textBox.y, forScale);
            TextBoxState current = textBox;
            int boxWidth = getScaledX(current.x + current.width, current.y, forScale) - left;
            int width = Math.min(Math.max(getDimensionPixelSize(R.dimen.obml_min_text_input_width),
                    viewWidth - (left - scrollX)), boxWidth);
            TextBoxState sized = textBox;
            int boxHeight = getScaledY(sized.y + sized.height, forScale) - top;
            ObservableEditTextController controller = editController;
            int marginLeft = left - scrollX;
            int marginTop = top - scrollY;
            int textSize = (int) (boxHeight * textBox.fontScale);
            // Start and end margins are set to Integer.MIN_VALUE, the unset value, so the left and
            // top margins set below take effect.
            if (controller.marginParams == null) {
                controller.marginParams = (ViewGroup.MarginLayoutParams) controller.editText.getLayoutParams();
                ViewGroup.MarginLayoutParams initial = controller.marginParams;
                initial.setMarginStart(Integer.MIN_VALUE);
                initial.setMarginEnd(Integer.MIN_VALUE);
            }
            ViewGroup.MarginLayoutParams params = controller.marginParams;
            params.width = width;
            params.height = boxHeight;
            params.leftMargin = marginLeft;
            params.topMargin = marginTop;
            controller.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            controller.editText.requestLayout();
        }
    }

    /**
     * A tap ends any text editing; while text is selected the tap is swallowed.
     */
    public void tapAt(int x, int y) {
        if (editController.isEditing()) {
            closeTextBox();
        }
        textBox = null;
        if (nativeSelectionHasText(nativeDocument)) {
            return;
        }
        nativeOnTap(nativeDocument, x, y, scale);
    }

    public void setUserInteracting(boolean interacting) {
        if (interacting != userInteracting) {
            userInteracting = interacting;
            updateVisibleArea();
        }
    }

    /**
     * Not in private mode, not without an entry, and not when the entry has flag 4.
     */
    @Override
    public boolean canBeSaved() {
        if (mode == Browser.Mode.Private) {
            return false;
        }
        History entries = history;
        if (entries.index < 0) {
            return false;
        }
        return (entries.current().flags & 4) == 0;
    }

    /**
     * Drops any zoom animation and stops touch scrolling.
     */
    @Override
    public void resetViewportState() {
        targetScrollX = 0;
        targetScrollY = 0;
        targetScale = 0;
        animStartScale = 0;
        TouchGestureHandler touchHandler = getTouchHandler();
        if (touchHandler != null) {
            touchHandler.stopScrolling();
        }
    }

    /**
     * While the page sits above the top of the content (scrollY negative), scrollY moves with the
     * offset so the page stays put: toolbar 100 to 60 with scrollY -100 gives -60.
     */
    public void setTopOffset(int offset) {
        int delta = offset - topOffset;
        topOffset = offset;
        int currentY = scrollY;
        if (currentY < 0) {
            int newScrollY = Math.max(currentY - delta, getMinScrollY());
            updateViewport(scrollX, newScrollY, scale, targetScrollX, targetScrollY, targetScale, false, false);
        }
        ObmlHost pageHost = this.pageHost;
        if (pageHost != null) {
            pageHost.scheduleLayout();
        }
    }

    /**
     * Sends clipboard text, or an empty string when there is none, to the field at the document
     * point.
     */
    public void pasteText(int x, int y) {
        long document = nativeDocument;
        CharSequence text = ((ClipboardManager) AppServices.appContext.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
        textInputSetText(document, x, y, text != null ? text.toString() : "");
    }

    /**
     * Copies the selected text to the clipboard and removes it from the field being edited.
     */
    public void cutSelection() {
        DeviceUtils.copyToClipboard(getSelectionText());
        if (editController.isEditing()) {
            EditText editText = editController.editText;
            // The selection may run backward, so start and end are ordered before deleting.
            int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
            int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
            if (start >= 0 && end > start) {
                editText.getText().delete(start, end);
            }
        }
        setSelectionEnabled(false, 0, 0);
    }

    /**
     * Stops a pending load through stopLoading (which releases it) or asks native to stop loading
     * the shown document; the progress timer is cancelled either way.
     */
    public final void stopLoadingPage(boolean keepProgress) {
        handledRequestUrl = null;
        if (nativeHandle.pointer != 0L) {
            stopLoading(false, keepProgress, false);
        } else {
            long document = nativeDocument;
            if (document != 0L) {
                nativeStopLoadingPage(document);
            }
        }
        host.getLoadListener().progressTimer.cancel();
    }

    @Override
    public boolean isSavedPage() {
        // Load type 107 marks a page loaded from the saved-pages store.
        return history.hasCurrent() && history.current().loadType == 107;
    }

    @Override
    public Browser.Mode getMode() {
        return mode;
    }

    @Override
    public Browser.ViewType getType() {
        return Browser.ViewType.OBML;
    }

    @Override
    public CommentItem getCommentItem() {
        return null;
    }

    /**
     * The page area starts below this offset: visible-area and scroller bounds are recomputed at
     * once.
     */
    public void setVerticalOffset(int offset) {
        verticalOffset = offset;
        updateVisibleArea();
        updateContentInsets();
    }

    public int[] toViewCoords2(int x, int y) {
        pageHost.getView().getLocationOnScreen(scratchCoords);
        int currentX = scrollX;
        int[] coords = scratchCoords;
        int pageX = currentX - coords[0] + x;
        int pageY = scrollY - coords[1] + y;
        coords[0] = getDocumentX(pageX, pageY, scale);
        scratchCoords[1] = getDocumentY(pageY, scale);
        return scratchCoords;
    }

    /**
     * Needs a document, the media-links channel enabled for the value 4, and native media links on
     * the page.
     */
    @Override
    public boolean canDownloadMedia() {
        long document = nativeDocument;
        if (document == 0L) {
            return false;
        }
        return ((MediaLinksConfig) PushChannel.MEDIA_LINKS.getChannel()).getContentSafely()
                .isEnabled(4) && nativeHasMediaLinks(nativeDocument);
    }

    @Override
    public long getDataUsage() {
        return history.hasCurrent() ? history.current().bytes : 0L;
    }

    /**
     * Re-places the text box at the scale textBoxZoomScale picks for the given width.
     */
    public void updateTextBoxPosition(int width) {
        if (textBox != null) {
            updateTextBoxLayout(textBoxZoomScale(width));
        }
    }

    public void setSelectionEnd(int x, int y) {
        nativeSelectionSetEnd(nativeDocument, x, y);
    }

    @Override
    public boolean isSavable() {
        return nativeIsSavable(nativeDocument);
    }

    public int getMaxScrollY() {
        return maxScrollYAt(scale);
    }

    public void setSelectionStart(int x, int y) {
        nativeSelectionSetStart(nativeDocument, x, y);
    }

    @Override
    public void findPrevious() {
        nativeFindPrevious(nativeDocument);
    }

    /**
     * Keeps the page steady across a resize: a pending animation jumps to its end, a width change
     * keeps the same document span across the new width, scroll is clamped, and an edited field is
     * zoomed back into view. Without a document size the view resets to the top at fit width.
     */
    public void onViewportSized(int width, int height) {
        int oldWidth = viewWidth;
        int oldHeight = viewHeight;
        boolean textBoxZoomed = false;
        if (width == oldWidth && height == oldHeight) {
            return;
        }
        viewWidth = width;
        viewHeight = height;
        int pendingScale = targetScale;
        if (pendingScale > 0) {
            scale = pendingScale;
            scrollX = targetScrollX;
            scrollY = targetScrollY;
        }
        resetViewportState();
        maybeRestoreHistory();
        updateZoomRange();
        updateContentInsets();
        if (width > 0 && hasDocumentSize()) {
            if (oldWidth != width) {
                // Keeps the span: if 400 px showed document 0 to 500 of 1000, 800 px gives scale
                // 800*1000/500 = 1600, then the old top-left is scrolled back to.
                int oldDocLeft = getDocumentX(scrollX, scrollY, scale);
                int oldDocRight = getDocumentX(scrollX + oldWidth, scrollY + oldHeight, scale);
                if (oldDocLeft < oldDocRight) {
                    int oldDocTop = getDocumentY(scrollY + verticalOffset, scale);
                    scale = clampScale((int) ((long) width * docWidth / (oldDocRight - oldDocLeft)));
                    scrollX = getScaledX(oldDocLeft, oldDocTop, scale);
                    scrollY = getScaledY(oldDocTop, scale) - verticalOffset;
                    EventBus.post(new BrowserViewportChangedEvent(scrollY));
                }
            }
            scrollX = Math.min(scrollX, getMaxScrollX());
            scrollY = Math.max(getMinScrollY(), Math.min(scrollY, getMaxScrollY()));
            if (editController.isEditing()) {
                TextBoxState box = textBox;
                int boxX = box.x;
                int boxY = box.y;
                int boxWidth = box.width;
                int boxHeight = box.height;
                int fitScale = textBoxZoomScale(viewWidth);
                int zl = scrollX;
                int zt = scrollY;
                if (fitScale != scale) {
                    int centerX = boxWidth / 2 + boxX;
                    int centerY = boxHeight / 2 + boxY;
                    int leftFit = getScaledX(centerX, boxY, fitScale);
                    int topFit = getScaledY(centerY, fitScale);
                    int leftNow = getScaledX(centerX, boxY, scale);
                    int topNow = getScaledY(centerY, scale);
                    zl += leftFit - leftNow;
                    zt += topFit - topNow;
                }
                int offset = getVerticalOffset();
                int padding = getDimensionPixelSize(R.dimen.obml_text_input_padding);
                int boxLeft = nativeGetScaledX(nativeDocument, boxX, boxY, fitScale) - padding;
                int boxTop = nativeGetScaledY(nativeDocument, boxY, fitScale) - padding;
                TextBoxState sized = textBox;
                int scaledBoxWidth = getScaledX(sized.x + sized.width, sized.y, fitScale) - boxLeft;
                // Scroll position that puts the field's bottom two thirds of the way down the
                // view, just above a typical keyboard area.
                int keyboardTop = getScaledY(boxY + boxHeight, fitScale) - viewHeight * 2 / 3 + offset + padding;
                int twoThirds = scaledBoxWidth * 2 / 3;
                boolean leftVisible = boxLeft >= zl && boxLeft < viewWidth + zl;
                boolean leftHalfVisible = boxLeft >= zl && boxLeft < viewWidth / 2 + zl;
                int boxRight = twoThirds + boxLeft;
                boolean rightVisible = boxRight >= zl && boxRight < viewWidth + zl;
                // The horizontal scroll stays if the field's left edge is visible and either lies
                // in the left half or two thirds of the field also fit.
                if (leftVisible && (leftHalfVisible || rightVisible)) {
                    boxLeft = zl;
                }
                // Keeps the current top if it is between the field's top and the keyboard
                // position, otherwise takes the nearer of the two.
                int newTop = Math.min(Math.max(zt + offset, Math.min(boxTop, keyboardTop)),
                        Math.max(boxTop, keyboardTop)) - offset;
                int pending = targetScale;
                // Compares against a running animation's target when there is one, so the same
                // zoom is not restarted.
                boolean unchanged = pending != 0
                        ? fitScale == pending && boxLeft == targetScrollX && newTop == targetScrollY
                        : fitScale == scale && boxLeft == scrollX && newTop == scrollY;
                if (!unchanged) {
                    zoomTo(fitScale, boxLeft, newTop + offset, true);
                    textBoxZoomed = true;
                }
            }
            if (!textBoxZoomed) {
                updateVisibleArea();
            }
            return;
        }
        // Reset the view position
        scrollX = 0;
        scrollY = getMinScrollY();
        if (width > 0) {
            scale = clampScale(width);
            updateVisibleArea();
        }
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public void stop() {
        stopLoadingPage(false);
    }

    /**
     * Negative so the top of the page can rest below the toolbar; scrollY runs from here to
     * getMaxScrollY.
     */
    public int getMinScrollY() {
        return -topOffset;
    }

    /**
     * Focus on a link is cleared before the host shows the menu for this point.
     */
    public void requestContextMenu(int x, int y) {
        clearFocusedLink();
        getHost().showContextMenu(new ContextMenuRequest(this, x, y));
    }

    @Override
    public void findNext() {
        nativeFindNext(nativeDocument);
    }

    public TouchGestureHandler getTouchHandler() {
        ObmlHost pageHost = this.pageHost;
        return pageHost != null ? pageHost.getRenderer() : null;
    }

    @Override
    public void cancelFind() {
        nativeCancelFind(nativeDocument);
    }

    /**
     * Caller owns the result and must pass it to releaseObmlData, as savePage does.
     */
    public long getObmlData() {
        return nativeGetObmlData(nativeDocument);
    }

    @Override
    public void onDeactivated() {
    }

    public final native void nativeFind(long document, String text);

    public final native void nativeFindNext(long document);

    public final native void nativeFindPrevious(long document);

    public final native void nativeGLPaint();

    public final native BrowserContextMenuInfo nativeGetContextMenuInfo(long document, int x, int y, int scale);

    public final native long nativeLoadDocument(String url, String referer, long document, String postData,
            int preloadId, int flags, int width, int height, int loadType, boolean rootPage, int trackerId);

    public final native void nativeLoadDocumentFromFile(String path);

    public final native void nativeOnTap(long document, int x, int y, int scale);

    public final native int nativeProcessPreloadEvents(long document, int preloadId);

    public final native void nativeScrollToContentMagic(long document, int scale);

    public final native void nativeSetVisibleArea(long document, int x, int y, int width, int height, int scale,
            boolean interacting, boolean zooming, boolean scaling, int targetX, int targetY, int targetWidth,
            int targetHeight, int targetScale, boolean covered);

    public final native void nativeTextBoxChanged(long document, String name, String value, boolean done);

    public final native void nativeUpdateAutoCompleteValues(long document, boolean force);

    public final native void nativeUpdateProgress(long document);

    public final native void nativeUpdateZoomRange(long document, int width, int height);

    public int getScale() {
        return scale;
    }

    @Override
    public BrowserFactory getModule() {
        return host;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    public PullSpinner getPullSpinner() {
        return pullSpinner;
    }

    @Override
    public BrowserView.Host getHost() {
        return delegate;
    }

    /**
     * Records only the first processing moment of a timed load that has a start time.
     */
    @UsedByNative
    public void processing(int resourceId) {
        if (loadTimeTracker == null) {
            return;
        }
        if (processingTime > 0L) {
            return;
        }
        if (loadStartTime == 0L) {
            return;
        }
        processingTime = SystemClock.uptimeMillis();
    }

    public int getScrollX() {
        return scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }

    /**
     * Tears the view down: stops loading, releases the serializer, drops host and focus, closes
     * any dialogs and text box, frees every history document, detaches from the controller, and
     * removes its queued messages.
     */
    @Override
    public void remove() {
        stop();
        OBMLSerializer serializer = this.serializer;
        if (serializer != null) {
            serializer.release();
        }
        delegate = null;
        if (focusedView == this) {
            focusedView = null;
        }
        SelectDialog selectDialog = SelectDialog.active;
        if (selectDialog != null) {
            selectDialog.dialog.dismiss();
        }
        closeTextBox();
        nativeDocument = 0L;
        history.releaseAll();
        ObmlTabController controller = host;
        if (controller.obmlView == this) {
            controller.obmlView = null;
        }
        handler.removeCallbacksAndMessages(this);
    }

    public int getTopOffset() {
        return topOffset;
    }

    /**
     * Queues a download with a file name derived from the URL and MIME type and only a referer
     * header.
     */
    @Override
    @UsedByNative
    public void saveURL(String saveUrl, String mimeType, String saveReferer) {
        String resolved = DownloadUtils.buildFileName(null, saveUrl, mimeType, false);
        DownloadManager manager = AppServices.getDownloadManager();
        ObmlDownload download;
        download = new ObmlDownload(DownloadUtils.getFileName(resolved), mimeType, saveUrl, null, resolved, 0L, 0,
                addReferer((String[]) null, saveReferer), mode == Browser.Mode.Private);
        manager.addDownload(download, true, this);
    }

    public final native void setSelectValue(long document, String name, byte[][] values, int[] selection,
            boolean submit);

    public int getVerticalOffset() {
        return verticalOffset;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void glPaint() {
        nativeGLPaint();
    }

    public boolean hasLoadFailed() {
        return history.hasCurrent() && history.current().loadFailed;
    }

    /** No document is pending: the last load has stopped, or none was started. */
    public boolean isFinishedLoading() {
        return nativeHandle.pointer == 0L;
    }

    /**
     * Size is known only after a scale has been set and native reports the document has one.
     */
    public boolean hasDocumentSize() {
        return scale > 0 && nativeHasSize(nativeDocument);
    }

    public boolean isPreloaded() {
        return nativeIsPreloadedPage(nativeHandle.pointer);
    }

    /**
     * Clamps scale and position into range, then either applies them at once or starts an
     * animation whose length grows with the distance of the move and the zoom change, up to 200
     * ms.
     */
    @UsedByNative
    public void zoomTo(int newScale, int x, int y, boolean animate) {
        int top = y - getVerticalOffset();
        resetViewportState();
        int clamped = clampScale(newScale);
        int newX = Math.max(Math.min(x, clamped - viewWidth), 0);
        int newY = Math.max(Math.min(top, maxScrollYAt(clamped)), getMinScrollY());
        if (animate) {
            animStartX = scrollX;
            animStartY = scrollY;
            animStartScale = scale;
            // The start is set 15 ms in the past so the first step, taken right away, already
            // moves.
            animStartTime = AnimationUtils.currentAnimationTimeMillis() - 15L;
            int largest = Math.max(animStartScale, clamped);
            int width = viewWidth;
            // largest / width is integer division before the float product, so 800 over 400 gives
            // 600 and anything under one view width gives 0.
            float factor = largest / width * 300.0F;
            float target = clamped;
            float startCenter = width * 0.5F + animStartX;
            int startScale = animStartScale;
            float dx = ((width * 0.5F + newX) / target - startCenter / startScale) * factor;
            int height = viewHeight;
            float dy = ((height * 0.5F + newY) / target - (height * 0.5F + animStartY) / startScale) * factor;
            float startScaleF = startScale;
            // Scaling 400 to 800 with the view centre unchanged gives dz = (2 - 1) * 50 = 50 and
            // so a 50 ms animation.
            float dz = ((startScale > clamped ? startScaleF / target : target / startScaleF) - 1.0F) * 50.0F;
            animDuration = Math.min((float) Math.sqrt(dz * dz + (dy * dy + dx * dx)), 200.0F);
            updateViewport(scrollX, scrollY, scale, newX, newY, clamped, false, false);
            animateZoomStep();
        } else {
            updateViewport(newX, newY, clamped, 0, 0, 0, false, false);
        }
    }

    /**
     * Receives the finished screenshot bitmap from nativeDrawScreenshot.
     */
    public interface OBMLScreenshotReceiver {
        @UsedByNative
        void receiveScreenshot(Bitmap bitmap);
    }

    public static class PreloadFacebookEvent {
        public final PreloadType type;

        public PreloadFacebookEvent(PreloadType type) {
            this.type = type;
        }
    }

    public static class AdsBlockedEvent {
        public final BrowserTab tab;
        public final int count;

        public AdsBlockedEvent(BrowserTab tab, int count) {
            this.tab = tab;
            this.count = count;
        }
    }

    /**
     * Adapts the fast scroller to the current view: its offsets run from 0 to topOffset +
     * maxScrollY, so scrollY - topOffset maps back.
     */
    public static class FastScrollListener implements FastScroller.Listener {

        @Override
        public void setScrollOffset(int position) {
            OBMLView.current.resetViewportState();
            OBMLView view = OBMLView.current;
            view.updateViewport(view.scrollX, position - view.topOffset, view.scale, 0, 0, 0, true, false);
            // Dragging to the very top shows the bars again.
            if (position == 0) {
                BarVisibilityController.showBar(true);
            }
        }

        @Override
        public void onScrollbarPressed() {
            OBMLView.current.resetViewportState();
        }

        @Override
        public int getScrollOffset() {
            OBMLView view = OBMLView.current;
            return view.scrollY + view.topOffset;
        }

        @Override
        public void onDragEnded() {
        }

        @Override
        public void onDragStarted() {
            BarVisibilityController.lockBars(false);
        }

        @Override
        public int getScrollRange() {
            int maxScrollY = OBMLView.getCurrent().getMaxScrollY();
            return OBMLView.topOffsetOf(OBMLView.getCurrent()) + maxScrollY;
        }

        @Override
        public void invalidate() {
            OBMLView.scheduleDrawOf(OBMLView.getCurrent());
        }
    }

    /**
     * Context-menu data for one point, with every capability derived from the flags and URLs given
     * here; selection, paste and menu requests go back to the owning view at the saved
     * coordinates.
     */
    public class OBMLBrowserContextMenuInfo implements BrowserContextMenuInfo {
        public final boolean isImage;
        public final boolean isEditable;
        public final boolean isMedia;
        public final String linkText;
        public final String linkUrl;
        public final String imageUrl;
        public final String mediaUrl;
        public final int x;
        public final int y;

        public OBMLBrowserContextMenuInfo(boolean isImage, boolean isEditable, boolean isMedia, boolean unused,
                String linkText, String linkUrl, String imageUrl, String mediaUrl, int x, int y) {
            this.isImage = isImage;
            this.isEditable = isEditable;
            this.isMedia = isMedia;
            this.linkText = linkText;
            this.linkUrl = linkUrl;
            this.imageUrl = imageUrl;
            this.mediaUrl = mediaUrl;
            this.x = x;
            this.y = y;
        }

        public void requestContextMenu() {
            OBMLView.this.requestContextMenu(x, y);
        }

        public boolean isPlugin() {
            return false;
        }

        public boolean isMedia() {
            return isMedia;
        }

        public boolean isImage() {
            return isImage;
        }

        @Override
        public String getLinkUrl() {
            return linkUrl;
        }

        public BrowserView getBrowserView() {
            return OBMLView.this;
        }

        public boolean isVideo() {
            return false;
        }

        public boolean isAudio() {
            return false;
        }

        public void paste() {
            OBMLView.this.pasteText(x, y);
        }

        public boolean isPasswordField() {
            return false;
        }

        /**
         * Probes the view at this point, briefly enabling selection.
         */
        public boolean hasSelectableText() {
            return OBMLView.this.hasSelectedText(x, y);
        }

        @Override
        public boolean isEditable() {
            return isEditable;
        }

        @Override
        public String getLinkText() {
            return linkText;
        }

        @Override
        public String getImageUrl() {
            return imageUrl;
        }

        public boolean hasLink() {
            return !TextUtils.isEmpty(linkUrl);
        }

        public boolean isPopup() {
            return false;
        }

        public String getUrl() {
            return linkUrl;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        @Override
        public boolean canOpenInNewTab() {
            return hasLink();
        }

        @Override
        public boolean canOpenInBackground() {
            return hasLink();
        }

        @Override
        public boolean canSaveImage() {
            return isImage && !TextUtils.isEmpty(imageUrl);
        }

        @Override
        public boolean canShare() {
            return hasLink() || canSaveImage();
        }

        @Override
        public boolean canCopy() {
            return hasLink();
        }

        @Override
        public boolean isImageLink() {
            return isImage && hasLink();
        }

        @Override
        public boolean canSelectAll() {
            return isEditable;
        }

        @Override
        public boolean isDownloadable() {
            return isMedia && !TextUtils.isEmpty(mediaUrl);
        }

        @Override
        public boolean isSelectionEmpty() {
            return !hasSelectableText();
        }

        @Override
        public String getFrameUrl() {
            return OBMLView.this.url;
        }

        @Override
        public String getSelectedText() {
            return OBMLView.this.getSelectionText();
        }

        @Override
        public void close() {
            clearFocusedLink();
        }
    }

    /**
     * One history step: URL, title, load type and flags, the document handle it owns, data used,
     * failure state, expiry and the packed scroll position.
     */
    public static class HistoryEntry implements NavigationHistoryEntry {
        public long expiryTime;
        public int bytes;
        public boolean loadFailed;
        public final DocumentHandle handle;
        public int id;
        public String url;
        public String referer;
        public String title;
        public int loadType;
        public int flags;
        // Saved scale and document position, three big-endian ints
        public byte[] scrollState;

        /**
         * Scroll state of any length other than 12 is dropped.
         */
        public HistoryEntry(long document, int id, String url, String referer, String title, int loadType,
                int flags, byte[] scrollState) {
            handle = new DocumentHandle(document);
            this.id = id;
            this.url = url;
            this.referer = referer;
            this.title = title;
            this.loadType = loadType;
            this.flags = flags;
            this.scrollState = scrollState == null || scrollState.length != 12 ? null : scrollState;
        }

        /**
         * Packs scale, x and y big-endian; scale 1000 becomes 0, 0, 3, 232.
         */
        public void setSavedScroll(int scale, int x, int y) {
            if (scrollState == null) {
                scrollState = new byte[12];
            }
            byte[] state = scrollState;
            state[0] = (byte) (scale >> 24);
            state[1] = (byte) (scale >> 16);
            state[2] = (byte) (scale >> 8);
            state[3] = (byte) scale;
            state[4] = (byte) (x >> 24);
            state[5] = (byte) (x >> 16);
            state[6] = (byte) (x >> 8);
            state[7] = (byte) x;
            state[8] = (byte) (y >> 24);
            state[9] = (byte) (y >> 16);
            state[10] = (byte) (y >> 8);
            state[11] = (byte) y;
        }

        /**
         * Flag bit 2 marks an entry that navigateTo removes when moving away from it.
         */
        @Override
        public boolean isPersistent() {
            return (flags & 2) == 0;
        }

        @Override
        public byte[] getScrollState() {
            return scrollState;
        }

        /**
         * Valid only when hasSavedScroll is true; the same holds for the x and y getters.
         */
        public int getSavedScale() {
            byte[] state = scrollState;
            return ((state[0] & 0xff) << 24) + ((state[1] & 0xff) << 16) + ((state[2] & 0xff) << 8)
                    + (state[3] & 0xff);
        }

        public int getSavedX() {
            byte[] state = scrollState;
            return ((state[4] & 0xff) << 24) + ((state[5] & 0xff) << 16) + ((state[6] & 0xff) << 8)
                    + (state[7] & 0xff);
        }

        public int getSavedY() {
            byte[] state = scrollState;
            return ((state[8] & 0xff) << 24) + ((state[9] & 0xff) << 16) + ((state[10] & 0xff) << 8)
                    + (state[11] & 0xff);
        }

        public boolean hasSavedScroll() {
            return scrollState != null;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getUrl() {
            return url;
        }
    }

    /**
     * Entries plus the current index, -1 when empty; lastId is the highest id given out, and
     * navigateTo increments it for each new entry.
     */
    public static class History extends IndexedList<HistoryEntry> {
        public int lastId = -1;

        public History() {
            super(-1, new ArrayList<>());
        }

        /**
         * Rebuilds entries without documents from saved history: referer is the URL itself,
         * non-persistent entries get flag 2, and ids keep lastId at the highest seen.
         */
        public void load(AdSlotController source) {
            int count = source.getLoadedCount();
            items.clear();
            for (int i = 0; i < count; i++) {
                NavigationHistoryEntry entry = source.getSlot(i);
                int id = entry.getId();
                lastId = Math.max(lastId, id);
                items.add(new HistoryEntry(0L, id, entry.getUrl(), entry.getUrl(), entry.getTitle(), 0,
                        entry.isPersistent() ? 0 : 2, entry.getScrollState()));
            }
            index = source.getSlotCount();
        }

        /**
         * Frees every entry's document and empties the list.
         */
        public void releaseAll() {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                items.get(i).handle.release();
            }
            items.clear();
            index = -1;
        }

        /** Empties the history, releasing every entry's document. */
        @Override
        public void refresh() {
            releaseAll();
        }

        public int size() {
            return items.size();
        }

        public HistoryEntry get(int position) {
            return items.get(position);
        }

        /**
         * Keeps the current entry as entry 0 and frees the rest; with one entry or none nothing
         * changes.
         */
        public void keepCurrentOnly() {
            if (index >= 0 && items.size() > 1) {
                HistoryEntry entry = items.remove(index);
                releaseAll();
                items.add(entry);
                index = 0;
            }
        }

        /**
         * Needs index >= 0; check hasCurrent first.
         */
        public HistoryEntry current() {
            return items.get(index);
        }

        public boolean hasCurrent() {
            return index >= 0;
        }
    }

    /**
     * Runs on the main looper; each branch dispatches one message code.
     */
    public static class MessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            OBMLView view = (OBMLView) message.obj;
            int what = message.what;
            if (what == MSG_CALL_IN_MAIN) {
                OBMLView.callInMain();
                return true;
            }
            if (what == MSG_REPAINT) {
                OBMLView.scheduleDrawOf(view);
                return true;
            }
            if (what == MSG_SCROLLBAR_FADE) {
                OBMLView.updateScrollbarFadeOf(view);
                return true;
            }
            // A frame has finished: fire a pending ready listener, step any animation or frame
            // check, then let the next draw through.
            if (what == MSG_FRAME_DONE) {
                if (view.renderDone) {
                    view.renderDone = false;
                    Browser.ReadyListener callback = OBMLView.pendingRenderCallback;
                    if (callback != null) {
                        callback.onReady();
                        OBMLView.pendingRenderCallback = null;
                    }
                }
                if (view.animStartScale != 0) {
                    view.animateZoomStep();
                } else if (view.frameCheckPending) {
                    view.frameCheckPending = false;
                    if (view.getTouchHandler() != null) {
                        view.getTouchHandler().updateScroll();
                    }
                }
                view.drawScheduled = false;
                if (view.redrawQueued) {
                    view.scheduleDraw();
                }
                return true;
            }
            if (what == MSG_RESTORE_HISTORY) {
                // Prefer the serialized copy of the page if it matches the current entry
                String cachedUrl = null;
                OBMLSerializer serializer = view.serializer;
                if (serializer != null) {
                    String currentUrl = view.history.current().url;
                    File file = serializer.cachedFile;
                    // Without a cached file, the serializer's own file is used.
                    if (file == null) {
                        file = serializer.obmlFile;
                    }
                    if (file.exists() && currentUrl.equals(OBMLSerializer.getCachedObmlUrl(file.getAbsolutePath()))) {
                        cachedUrl = BuilderUtil.newBuilderStr("file://").append(file.getAbsolutePath()).toString();
                    }
                    if (cachedUrl != null) {
                        view.history.current().url = cachedUrl;
                    }
                }
                // Reload goes through navigateToEntry, which loads the entry's URL.
                view.reload();
                return true;
            }
            if (what != MSG_PROGRESS) {
                return false;
            }
            // Polls progress on the pending document, or on the shown one when nothing is pending.
            long pending = view.nativeHandle.pointer;
            view.nativeUpdateProgress(pending == 0L ? view.nativeDocument : pending);
            return true;
        }
    }

    /**
     * Owns one native document pointer. release frees it and zeroes the pointer, doing nothing at
     * 0; replace frees the old pointer only when the new one differs; take hands the pointer to
     * the caller and leaves 0.
     */
    public static class DocumentHandle {
        public long pointer;

        public DocumentHandle(long pointer) {
            this.pointer = pointer;
        }

        public void release() {
            if (pointer == 0L) {
                return;
            }
            OBMLView.releaseDocument(take());
        }

        public void replace(long newPointer) {
            if (pointer == newPointer) {
                return;
            }
            release();
            pointer = newPointer;
        }

        public long take() {
            long old = pointer;
            pointer = 0L;
            return old;
        }
    }
}
