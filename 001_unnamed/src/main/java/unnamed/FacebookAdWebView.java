package unnamed;

import android.content.Context;

import com.opera.android.browser.Browser;
import com.opera.android.browser.webview.WebviewBrowserView;

/**
 * Web view of an ad page opened through the Facebook tag.
 */
public class FacebookAdWebView extends WebviewBrowserView {
    public FacebookAdWebView(Context context, Browser.ViewType viewType, Browser.Mode mode) {
        super(context, viewType, mode, null, 0);
    }
}
