package unnamed;

import android.net.Uri;

import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserContextMenuInfo;

/**
 * What a tab asks of the browser that shows it: its page views and their size, dialogs, context
 * menus, file choosers, error pages and new tabs.
 */
public interface BrowserListener {

    void setFullscreen(boolean value);

    Browser.Mode getDisplayMode();

    void cancelDialog(DialogCancelCallback dialog);

    void onTabAdded(BrowserTab tab);

    void onTabRemoved(BrowserTab tab);

    void showDialog(BrowserTab tab, DialogCancelCallback dialog, boolean background);

    void onTabUiEvent(BrowserTab tab, SlideInPopup.SheetHolder message, boolean background);

    void onTabSwitched(BrowserTab previous, BrowserTab replacement, boolean resume);

    void onShowContextMenu(ContentTab tab, ContextMenuParams params);

    void chooseFile(String[] acceptTypes, boolean allowCapture, FileChooserUtils.Callback callback);

    boolean onCreateContextMenu(ContentTab tab, BrowserContextMenuInfo info);

    Browser.ViewType resolveModeForUrl(String url, String baseUrl, Browser.ViewType desired);

    Browser.ViewType resolveModeForLink(String url, String baseUrl, Browser.NavigationReason reason);

    Browser.ViewType getDefaultMode();

    void dismissContextMenu();

    BrowserTab createTabInManager(Browser.Mode target, BrowserTab tab, boolean background, String url,
            Browser.NavigationReason reason, String referrer);

    void cacheModeForUrl(String url, Browser.ViewType mode);

    void attachPage(NewsEvent view);

    int getContentWidth();

    int getContentHeight();

    HostProvider getDefaultProvider();

    HostProvider getProviderForUri(Uri uri);

    BrowserView createViewForMode(Browser.ViewType target, Browser.Mode mode);

    void showErrorPage();

    void hideErrorPage();

    boolean onBackPressed(Browser.ResultCallback pageBitmap);
}
