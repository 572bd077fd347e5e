/*
 * Event reporting that a tab's loading state changed, with loading set to true while the tab is
 * loading.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.DelegateHolder;

public class TabLoadingStateChangedEvent extends DelegateHolder {

    public final boolean loading;

    public TabLoadingStateChangedEvent(BrowserTab tab, boolean isLoading) {
        super(tab);
        loading = isLoading;
    }
}
