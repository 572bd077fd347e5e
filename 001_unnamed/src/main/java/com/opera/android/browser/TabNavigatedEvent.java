/*
 * Event for a tab navigation, carrying the reason, an index, whether the navigation came from
 * history, and the URL.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.DelegateHolder;

public class TabNavigatedEvent extends DelegateHolder {

    public final Browser.NavigationReason navigationType;
    public final int index;
    public final boolean fromHistory;
    public final String url;

    public TabNavigatedEvent(BrowserTab tab, Browser.NavigationReason navigationType, int index,
            boolean fromHistory, String url) {
        super(tab);
        this.navigationType = navigationType;
        this.index = index;
        this.fromHistory = fromHistory;
        // A null url falls back to the tab's URL at the moment the event is built.
        this.url = url != null ? url : tab.getUrl();
    }
}
