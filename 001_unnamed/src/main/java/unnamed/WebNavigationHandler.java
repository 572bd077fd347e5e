/*
 * Turns URLs from an ad view into actions. The StringChecker methods open store links in the store
 * app, hand other URLs to external apps or to intent parsing, load web URLs into a new SafeWebView
 * passed to WebViewHelper.keepAlive, start APK downloads, or show a WebViewOverlay. SafeWebView's
 * NavigationClient sends intent-scheme navigations through the same browsable-intent parsing.
 * Activities start from the ad view's activity when one is found, otherwise from the stored
 * context with FLAG_ACTIVITY_NEW_TASK. Launch failures are swallowed, and each checker method
 * returns true.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;
import java.util.Locale;

public class WebNavigationHandler implements StringChecker {
  public Context context;
  public WebViewConfig config;
  public AdBaseView listener;

  public WebNavigationHandler(Context context, AdBaseView listener) {
    this.context = context;
    this.listener = listener;
  }

  /**
   * This is an inner class, so each instance reads the handler's current config when it is
   * constructed.
   */
  public class SafeWebView extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    public SafeWebView(Context context) {
      super(context);
      WebSettings settings = getSettings();

      // Pages may run scripts but cannot open new windows, load network images or read location.
      // config is applied afterwards, so its values win wherever they overlap with these.
      settings.setSupportMultipleWindows(false);
      settings.setJavaScriptEnabled(true);
      settings.setJavaScriptCanOpenWindowsAutomatically(false);
      settings.setBlockNetworkImage(true);
      settings.setGeolocationEnabled(false);

      WebViewHelper.applySettings(config, settings);
      setWebViewClient(new NavigationClient());
    }
  }

  public class NavigationClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // When handleIntentUrl returns true, the WebView does not load the URL itself.
      return handleIntentUrl(request.getUrl().toString()) || super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Same logic for the older String overload, which WebView still calls on earlier platform
      // versions.
      return handleIntentUrl(url) || super.shouldOverrideUrlLoading(view, url);
    }

    public final boolean handleIntentUrl(String url) {
      try {
        // Parsed before the check, so a URL that is not a valid intent URI throws here and ends in
        // false.
        Intent intent = parseBrowsableIntent(url);

        // Only intent URLs that some installed activity can handle are taken over; everything else
        // loads in the WebView.
        if (ProviderUtils.isIntentUrl(url) && ProviderUtils.canResolve(context, intent)) {
          Activity activity = WebViewHelper.findActivity(listener);
          if (activity != null) {
            activity.startActivity(intent);
          } else {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
          }

          return true;
        }
      } catch (Exception e) {
        // Ignored
      }

      return false;
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
      return handleRenderProcessGone(view, detail);
    }
  }

  public static boolean handleRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
    // Returning true tells WebView the app has handled the dead renderer, so the process is not
    // killed. The view must then be removed and destroyed, as done here.
    WebViewCrashTracker.recordCrash();
    if (view != null) {
      WebViewHelper.removeFromParent((View) view);
      view.destroy();
    }

    String message = String.format(Locale.US, "onRenderProcessGone: Webview: %s, didCrash: %s, rendererPriority: %s", view, detail.didCrash(), detail.rendererPriorityAtExit());
    return true;
  }

  @Override
  public boolean isAllowed(String uri) {
    // Store links go to the store app only when its package is installed; otherwise they fall
    // through to the later branches.
    if (uri != null && "play.google.com".equals(Uri.parse(uri).getHost()) && AdUrlUtils.isPackageInstalled(context, "com.android.vending")) {
      try {
        Intent intent = new Intent("android.intent.action.VIEW");
        if (!(context instanceof Activity)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.setData(Uri.parse(uri));
        // setPackage restricts resolution to the store app alone.
        intent.setPackage("com.android.vending");
        context.startActivity(intent);
      } catch (Exception e) {
        // Ignored
      }
    } else if (ProviderUtils.shouldOpenExternally(uri)) {
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Checked first so an unhandled URI is dropped quietly instead of failing to launch.
        if (ProviderUtils.canResolve(context, intent)) {
          launchIntent(intent);
        }
      } catch (Exception e) {
        // Ignored
      }
    } else {
      // Any scheme other than http, https, about, file and data is treated as an intent URI, such
      // as a custom app scheme; the rest load in a new SafeWebView.
      boolean notWebUrl = !URLUtil.isHttpUrl(uri)
              && !URLUtil.isHttpsUrl(uri)
              && !URLUtil.isAboutUrl(uri)
              && !URLUtil.isFileUrl(uri)
              && !URLUtil.isDataUrl(uri);

      if (notWebUrl) {
        try {
          Intent intent = parseBrowsableIntent(uri);
          launchIntent(intent);
        } catch (Exception e) {
          // ignored
        }
      } else {
        WebView view = new SafeWebView(context);
        view.loadUrl(uri);
        WebViewHelper.keepAlive(view);
      }
    }

    return true;
  }

  @Override
  public boolean matches(String uri, String snippet) {
    // Starts the download for uri with snippet, then reports the ad as shown to the listener.
    AdUrlUtils.downloadApk(uri, snippet);
    listener.onAdShown();
    return true;
  }

  @Override
  public boolean isDenied(String url) {
    try {
      // When the ad view is not attached to a window, the URL goes to an external VIEW intent
      // instead of an overlay.
      if (!listener.isAttachedToWindow()) {
        launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
      }

      WebViewOverlay overlay = WebViewOverlay.create(context, url, listener, config);
      // The overlay's parent is set to the ad view, which is then told onAdLoaded right away.
      overlay.parent = listener;
      if (overlay.parent != null) {
        overlay.parent.onAdLoaded();
      }
    } catch (Exception e) {
      // Ignored
    }

    return true;
  }

  private static Intent parseBrowsableIntent(String uri) throws URISyntaxException {
    // Clearing the component and selector and adding BROWSABLE means the URL cannot name a
    // specific component, and only activities that accept browsable links can match.
    Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
    intent.addCategory(Intent.CATEGORY_BROWSABLE);
    intent.setComponent(null);
    intent.setSelector(null);
    return intent;
  }

  public final void launchIntent(Intent intent) {
    Activity activity = WebViewHelper.findActivity(listener);
    if (activity != null) {
      activity.startActivity(intent);
    } else {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }
}
