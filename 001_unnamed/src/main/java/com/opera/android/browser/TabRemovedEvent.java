/*
 * Event naming the tab that was removed.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.DelegateHolder;

public class TabRemovedEvent extends DelegateHolder {
    public TabRemovedEvent(BrowserTab tab) {
        super(tab);
    }
}
