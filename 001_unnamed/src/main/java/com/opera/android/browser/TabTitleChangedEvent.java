/*
 * Event signaling that a tab's title changed, carrying only the tab.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.DelegateHolder;

public class TabTitleChangedEvent extends DelegateHolder {

    public TabTitleChangedEvent(BrowserTab tab, String newTitle) {
        super(tab);
    }
}
