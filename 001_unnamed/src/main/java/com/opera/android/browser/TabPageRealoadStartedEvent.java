/*
 * Event signaling that a page reload started in a tab, carrying only the tab.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.DelegateHolder;

public class TabPageRealoadStartedEvent extends DelegateHolder {

    public TabPageRealoadStartedEvent(BrowserTab tab) {
        super(tab);
    }
}
