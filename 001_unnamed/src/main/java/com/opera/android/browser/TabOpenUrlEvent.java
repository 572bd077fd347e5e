/*
 * Event for a request to open a URL from a tab, carrying the URL, a navigation reason as the
 * target, the referrer and transition data, all stored as given.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.DelegateHolder;
import unnamed.TransitionData;

public class TabOpenUrlEvent extends DelegateHolder {

    public final String openedUrl;
    public final Browser.NavigationReason target;
    public final String referrer;
    public final TransitionData params;

    public TabOpenUrlEvent(BrowserTab tab, String url, Browser.NavigationReason target,
            String referrer, TransitionData params) {
        super(tab);
        this.openedUrl = url;
        this.target = target;
        this.referrer = referrer;
        this.params = params;
    }
}
