/*
 * Immutable event carrying a URL, its referrer, a tab and a reason string; the constructor only
 * stores them.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;

public class BlacklistedUrlEvent {
    public final String url;
    public final String referrer;
    public final BrowserTab tab;
    public final String reason;

    public BlacklistedUrlEvent(String url, String referrer, BrowserTab tab, String reason) {
        this.url = url;
        this.referrer = referrer;
        this.tab = tab;
        this.reason = reason;
    }
}
