package unnamed;

import android.content.Context;

import com.opera.android.browser.Browser;
import com.opera.android.browser.webview.WebviewBrowserView;

/**
 * Web view of an ad page opened through the Google tag SDK.
 */
public class GoogleAdWebView extends WebviewBrowserView {
    public GoogleAdWebView(Context context, Browser.ViewType viewType, Browser.Mode mode) {
        super(context, viewType, mode, null, 0);
    }
}
