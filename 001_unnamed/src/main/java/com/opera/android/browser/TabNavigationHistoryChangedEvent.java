/*
 * Event signaling that a tab's navigation history changed, carrying only the tab.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.DelegateHolder;

public class TabNavigationHistoryChangedEvent extends DelegateHolder {

    public TabNavigationHistoryChangedEvent(BrowserTab tab) {
        super(tab);
    }
}
