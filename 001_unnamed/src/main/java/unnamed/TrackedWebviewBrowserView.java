/*
 * WebView browser view that sends URL loads to a MediaPlaybackController and adds that
 * controller's scripts after the standard script injection.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.opera.android.browser.Browser;
import com.opera.android.browser.webview.WebviewBrowserView;

public class TrackedWebviewBrowserView extends WebviewBrowserView {
    public final MediaPlaybackController urlHandler = new MediaPlaybackController(this);

    public TrackedWebviewBrowserView(Context context, Browser.ViewType viewType, Browser.Mode mode, WebviewConfig webviewConfig, int schemeType) {
        super(context, viewType, mode, webviewConfig, schemeType);
    }

    @Override
    public boolean shouldOverrideLoad(Uri uri, WebView webView) {
        String url = uri.toString();
        // The superclass hook still runs, but its return value is dropped; whether the load is
        // overridden depends only on tryHandleMediaUrl.
        super.shouldOverrideLoad(uri, webView);
        return this.urlHandler.tryHandleMediaUrl(url);
    }

    @Override
    public void injectTurboScript(String str) {
        super.injectTurboScript(str);
        // The setting is checked on every injection, so a change applies from the next call; the
        // superclass injection runs first either way.
        if (!LeanplumManager.getSettingsManager().isInjectionBlocked()) {
            this.urlHandler.injectScriptIfNeeded(str);
        }
    }

    @Override
    public void injectPageScripts(String str) {
        super.injectPageScripts(str);
        if (!LeanplumManager.getSettingsManager().isInjectionBlocked()) {
            this.urlHandler.injectScriptIfNeeded(str);
        }
    }
}
