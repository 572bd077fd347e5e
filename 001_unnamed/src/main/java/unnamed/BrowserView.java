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

        void onChooser(String[] items, boolean multiSelect, FileChooser.Callback selectSupplier);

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
