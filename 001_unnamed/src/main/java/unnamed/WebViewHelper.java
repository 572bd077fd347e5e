package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * View helpers of the ad views: finding the activity and root view a view lives in, taking views
 * out of their parents, and setting up web views.
 */
public final class WebViewHelper {
    /**
     * Web views that load in the background with no parent; held here so they are not collected.
     */
    public static final Set<WebView> keptAlive =
        Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<WebView, Boolean>()));

    private WebViewHelper() {
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * The activity whose context the view was made with, or null.
     */
    public static Activity findActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The activity's content view when the context is an activity, else the view's root view.
     */
    public static View findRootView(Context context, View view) {
        if (context instanceof Activity) {
            View content = ((Activity) context).findViewById(android.R.id.content);
            if (content != null) {
                return content;
            }
        }
        return view != null ? view.getRootView() : null;
    }

    public static void applySettings(WebViewConfig config, WebSettings settings) {
        if (config != null && config.getUserAgent() != null) {
            settings.setUserAgentString(config.getUserAgent());
        }
    }

    /**
     * Lets a loaded ad page take focus and input.
     */
    public static void prepare(WebView webView) {
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
    }

    public static void keepAlive(WebView webView) {
        keptAlive.add(webView);
    }
}
