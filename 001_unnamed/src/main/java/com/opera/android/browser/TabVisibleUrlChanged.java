/*
 * Event reporting the URL now visible in a tab, carrying the tab and that URL.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.DelegateHolder;

public class TabVisibleUrlChanged extends DelegateHolder {

    public final String visibleUrl;

    public TabVisibleUrlChanged(BrowserTab tab, String url) {
        super(tab);
        visibleUrl = url;
    }
}
