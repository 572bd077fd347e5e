/*
 * Event reporting that a tab's BrowserView instance changed, carrying the tab and its new view.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.BrowserView;
import unnamed.DelegateHolder;

public class TabBrowserViewInstanceChangedEvent extends DelegateHolder {

    public final BrowserView browserView;

    public TabBrowserViewInstanceChangedEvent(BrowserTab tab, BrowserView view) {
        super(tab);
        browserView = view;
    }
}
