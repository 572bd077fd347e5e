package unnamed;

import android.webkit.WebView;

public class TabNavigator extends TabNavigatorBase {
    public final WebView webView;

    public TabNavigator(WebView webView) {
        this.webView = webView;
    }
}
