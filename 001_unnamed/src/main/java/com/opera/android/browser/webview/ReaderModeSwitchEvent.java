package com.opera.android.browser.webview;

/**
 * Posted when reader mode is turned on or off for the page at url.
 */
public class ReaderModeSwitchEvent {
    public final String url;
    public final boolean enabled;

    public ReaderModeSwitchEvent(String url, boolean enabled) {
        this.url = url;
        this.enabled = enabled;
    }
}
