/*
 * Returns the default user agent string. When UserAgentProvider throws, the error is logged and
 * the user agent is read from a temporary WebView's settings, which is destroyed right after.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import java.util.concurrent.Callable;

public final class UserAgentCallable implements Callable {
    public final Context context;

    public UserAgentCallable(Context context) {
        this.context = context;
    }

    @Override
    public Object call() {
        int apiVersion = Build.VERSION.SDK_INT;
        String userAgent;

        try {
            userAgent = UserAgentProvider.getDefaultUserAgent(context);
        } catch (Throwable throwable) {
            UserAgentProvider.logError(context, throwable);
            // The application context keeps the temporary WebView from holding on to an activity.
            WebView webView = new WebView(context.getApplicationContext());
            userAgent = webView.getSettings().getUserAgentString();
            webView.destroy();
        }

        return userAgent;
    }
}
