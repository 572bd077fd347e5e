/*
 * Event with a tab's page data: start and end time values and a float progress, all stored as
 * given without checks.
 */
package com.opera.android.browser;

import unnamed.BrowserTab;
import unnamed.DelegateHolder;

public class TabPageDataEvent extends DelegateHolder {

    public final long startTime;
    public final long endTime;
    public final float progress;

    public TabPageDataEvent(BrowserTab tab, long startTime, long endTime, float progress) {
        super(tab);
        this.startTime = startTime;
        this.endTime = endTime;
        this.progress = progress;
    }
}
