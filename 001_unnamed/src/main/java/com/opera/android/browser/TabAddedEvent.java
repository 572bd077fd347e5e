/*
 * Event for a tab being added, holding the originating tab and the tab that was added.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.DelegateHolder;

public class TabAddedEvent extends DelegateHolder {
    public final BrowserTab addedTab;

    public TabAddedEvent(BrowserTab tab, BrowserTab addedTab) {
        super(tab);
        this.addedTab = addedTab;
    }
}
