package com.opera.android.browser.webview;

/**
 * Posted when the reader of a news article taps through to the full article page.
 */
public class BrowserTapToFullEvent {
    public final String url;

    public BrowserTapToFullEvent(String url) {
        this.url = url;
    }
}
