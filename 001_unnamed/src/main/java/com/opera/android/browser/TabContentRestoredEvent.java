/*
 * Event signaling that a tab's content was restored, carrying only the tab.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.DelegateHolder;

public class TabContentRestoredEvent extends DelegateHolder {

    public TabContentRestoredEvent(BrowserTab tab) {
        super(tab);
    }
}
