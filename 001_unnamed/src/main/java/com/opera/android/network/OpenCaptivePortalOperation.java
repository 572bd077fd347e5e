package com.opera.android.network;

import unnamed.BrowserTab;

/**
 * Contains a callback which opens a captive portal in browser.
 */
public class OpenCaptivePortalOperation {
    /**
     * Returns whether the portal was opened in the given tab.
     */
    public interface Callback {
        boolean open(BrowserTab tab, String cpOrigin);
    }

    public final Callback callback;
    public final String url;

    /**
     * @param url      Login url of captive portal
     * @param callback Listener to call with the url
     */
    public OpenCaptivePortalOperation(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }
}
