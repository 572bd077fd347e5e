/*
 * Event naming the tab that has just become the active tab.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.DelegateHolder;

public class TabActivatedEvent extends DelegateHolder {
    public TabActivatedEvent(BrowserTab tab) {
        super(tab);
    }
}
