package unnamed;

import android.content.Context;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A web view for the app's own pages (sign-in, help): JavaScript on, popups handed to a
 * WindowListener.
 */
public class BrowserWebView extends WebView {
    public interface WindowListener {
        boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);
    }

    /**
     * Settings of a new view: a user agent to use, or null for the default one.
     */
    public static class Config {
        public final String userAgent;

        public Config(String userAgent) {
            this.userAgent = userAgent;
        }
    }

    public BrowserWebView(Context context, Config config, boolean supportMultipleWindows) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(supportMultipleWindows);
        settings.setJavaScriptCanOpenWindowsAutomatically(supportMultipleWindows);
        if (config != null && config.userAgent != null) {
            settings.setUserAgentString(config.userAgent);
        }
    }

    public void setWindowListener(final WindowListener listener) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return listener.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }
        });
    }
}
