package com.opera.android.browser.webview;

/**
 * Base of the objects the browser adds to pages with addJavascriptInterface: only their methods
 * marked @JavascriptInterface are reachable from the page.
 */
public abstract class SecureJsInterface {
}
