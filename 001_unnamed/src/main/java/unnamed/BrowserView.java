package unnamed;

import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserContextMenuInfo;

/**
 * Page view for one tab. Page events go to the BrowserTabListener set here.
 */
public interface BrowserView extends Browser {
    void restoreHistory(AdSlotController history, int index);

    AdSlotController getNavigationHistory(boolean withState);

    void saveURL(String url, String mimeType, String referrer);

    void setVisible(boolean visible);

    void stop();

    void setType(Browser.ViewType type);

    void setBottomInset(int offset, int inset, boolean overlapping);

    boolean canDownloadMedia();

    void downloadMedia();

    void find(String text);

    void findNext();

    void findPrevious();

    void cancelFind();

    /**
     * Moves steps entries through the history, back for a negative count.
     */
    void goBackOrForward(int steps);

    default void onSettingChanged(String key) {
    }

    void setContextMenu(ContextMenuSpec menu);

    /** The browser module that made this view. */
    BrowserFactory getModule();

    Host getHost();

    void setHost(Host host);

    void onDeactivated();

    default void addReadyListener(Browser.ReadyListener listener) {
        listener.onReady();
    }

    /** Only a web view page is frozen while its tab is in the background. */
    default boolean isFrozen() {
        return false;
    }

    default boolean isFullscreen() {
        return false;
    }

    default boolean isSavedPage() {
        return false;
    }

    /** Bytes the page used, where the engine counts them. */
    default long getDataUsage() {
        return 0;
    }

    default void setUserId(String userId) {
    }

    default void onPageTextChanged(String text) {
    }

    default void onUrlEntered(String text) {
    }

    default void resetViewportState() {
    }

    default void flingScroll() {
    }

    default boolean savePage(String pageTitle, String fileName) {
        return false;
    }

    default boolean canBeSaved() {
        return false;
    }

    default boolean isSavable() {
        return false;
    }

    default NavigationHelperHost getNavigationHelper() {
        return null;
    }

    default CommentItem getCommentItem() {
        return null;
    }

    default ScrollDelegate createScrollDelegate(ScrollDelegate.Source source, ContextMenuRequest request) {
        return null;
    }

    /** An extra listener for the load events of this view's page, chained behind the tab's state; none by default. */
    default TabMetadata getTabObserver() {
        return null;
    }

    /**
     * Callbacks from a tab to its host: page state changes, dialogs, downloads, permissions,
     * choosers and navigation checks.
     */
    public interface BrowserTabListener {
        void onScaleChanged(float scale);

        void setScroll(int x, int y);

        void showDialog(int type, String title, String message, String positiveText, String negativeText, boolean cancelable);

        /**
         * Same as showDialog with one extra trailing string.
         */
        void showDialogWithTitle(int type, String title, String message, String positiveText, String negativeText, boolean cancelable, String _default);

        void onDownload(DownloadInfo download);

        void onPermission(PermissionPrompt.PermissionType type, String origin, PermissionPrompt.PermissionCallback callback, String[] resources);

        void onTabError(String url, int error);

        void onMessage(PageMessage message);

        void onSecurityChange(SecurityLevel newStatus);

        void onChildOpened(BrowserView view, boolean z);

        void onSheet(SlideInPopup.SheetHolder sheetHolder);

        void onChooser(String[] items, boolean multiSelect, FileChooserUtils.Callback selectSupplier);

        boolean onContextMenu(BrowserContextMenuInfo contextMenuInfo);

        boolean shouldOverrideUrl(String url, String referrer, boolean isPrivate, boolean isPopup, boolean isRedirect, boolean isManualNavigation);

        /**
         * The JavaScript dialog callbacks get a DialogListener. The host reports the outcome
         * through onSelect or onDismiss on it.
         */
        boolean onJsConfirm(DialogListener listener, String url, String message);

        boolean onJsPrompt(DialogListener listener, String url, String message, String defaultPrompt);

        boolean onJsAlert(DialogListener listener, String message, boolean nativeUi);

        boolean onJsBeforeUnload(DialogListener listener, String url, String message);

        BrowserTab getPageInfo();

        void setFullscreen(boolean fullscreen);

        void setNightMode(boolean nightMode);

        void onUrlChanged(String url);

        void onTitleChanged(String title);

        boolean isIncognito();

        void onReady();

        void onLoaded();

        boolean canGoBack();

        void onStop();

        boolean isSwipeEnabled();
    }

    /**
     * What a page view tells and asks of the tab that shows it: the page's title, address,
     * progress and security, its dialogs, sheets and file choosers, and the links it opens.
     */
    interface Host {
        BrowserTab getTab();

        void setTitle(String title);

        void setUrl(String url);

        void setProgress(int progress, int max);

        void setLoading(boolean loading);

        void setSecurityLevel(SecurityLevel level);

        void setFullscreen(boolean fullscreen);

        /** How far down the page is scrolled, in percent. */
        void setScrollPosition(float percent);

        void showDialog(DialogCancelCallback dialog);

        void showSheet(SlideInPopup.SheetHolder sheet);

        void showFileChooser(String[] acceptTypes, boolean capture, FileChooserUtils.Callback callback);

        /** Asks the user whether the page at origin may use a permission; the answer goes to callback. */
        void requestPermission(PermissionPrompt.PermissionType type, String origin,
                PermissionPrompt.PermissionCallback callback, String[] resources);

        boolean showAlert(DialogCallback callback, String origin, String message);

        boolean showConfirm(DialogCallback callback, String origin, String message);

        boolean showPrompt(DialogCallback callback, String origin, String message, String defaultValue);

        boolean showBeforeUnload(DialogCallback callback, String message, boolean reloadPending);

        void onDocumentChanged(int id, String url, String referrer, String searchReferrer, String title,
                boolean restored);

        void onHistoryChanged(int index, String url, String originalUrl, String referrer, String title,
                boolean internal, String resolvedUrl);

        void onNavigation(String url, int browserMode);

        /** The document the view showed was left and is no longer on screen. */
        void onDocumentHidden();

        /** A long press on the page asks for its context menu at a point of the view. */
        void showContextMenu(ContextMenuRequest request);

        /** Shows the context menu for a page target; false when this host shows none. */
        default boolean onContextMenu(BrowserContextMenuInfo info) {
            return false;
        }

        /**
         * Offers a link the page opens to the tab first; true when the tab took it, so the view
         * does not load it.
         */
        boolean openUrl(String url, String referrer, boolean newNavigation, boolean userGesture,
                boolean force, boolean fromPage);

        void openTab(BrowserView view, boolean background);

        void close();

        boolean isRestricted();

        boolean isRestoring();

        boolean isForeground();

        void beforeUrlUpdate();

        void afterUrlUpdate();
    }

    /**
     * Answers a page's JavaScript alert, confirm or prompt; hasCheckbox tells whether the dialog
     * offers to stop the page's further dialogs.
     */
    interface DialogCallback {
        void onAccept(String input);

        void onCancel();

        boolean hasCheckbox();
    }

    /**
     * Only two states, so a page is either secure or not.
     */
    public enum SecurityLevel {
        UNSECURE,
        SECURE;
    }

    /**
     * isCancelled lets the dialog side check whether the dialog was already cancelled.
     */
    interface DialogListener {
        void onDismiss();

        void onSelect(String value);

        boolean isCancelled();
    }
}
