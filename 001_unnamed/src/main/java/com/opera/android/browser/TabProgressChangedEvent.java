/*
 * Event reporting a tab's progress as a progress count out of a total, both stored as given
 * without checks.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.DelegateHolder;

public class TabProgressChangedEvent extends DelegateHolder {

    public final int progress;
    public final int total;

    public TabProgressChangedEvent(BrowserTab tab, int progress, int total) {
        super(tab);
        this.progress = progress;
        this.total = total;
    }
}
