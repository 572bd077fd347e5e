package unnamed;

import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserContextMenuInfo;

/**
 * Page view for one tab. Page events go to the BrowserTabListener set here.
 */
public interface BrowserView extends Browser {
    void setDimensions(int width, int height, boolean immediate);

    void restoreHistory(AdSlotController history, int index);

    void dispatchAction(Browser.Action action, int x, int y);

    void setMode(Browser.Mode mode);

    void setContentCallback(ContentCallback callback);

    void navigateTo(String url);

    void setListener(BrowserTabListener listener);

    void setPrivate(boolean isPrivate);

    boolean hasSavedCredential(String host, String username);

    PageState getPageState();

    AdSlotController getNavigationHistory(boolean withState);

    void clearCache();

    void reloadPage();

    CommentItem getCommentItem();

    long getLastUpdateTime();

    boolean isLoading();

    void onResumeTab();

    TabController getController();

    BrowserTabListener getListener();

    void saveURL(String url, String backUrl, String contentDisposition);

    void find(String text);

    void findNext();

    void findPrevious();

    void cancelFind();

    /**
     * Moves steps entries through the history, back for a negative count.
     */
    default void goBackOrForward(int steps) {
        for (; steps < 0; steps++) {
            goBack();
        }
        for (; steps > 0; steps--) {
            goForward();
        }
    }

    default void onSettingChanged(String key) {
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
