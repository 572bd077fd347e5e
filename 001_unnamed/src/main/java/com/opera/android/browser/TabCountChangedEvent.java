package com.opera.android.browser;

/**
 * Posted when a tab is opened or closed, with the number of tabs, all and private.
 */
public class TabCountChangedEvent {
    public final int count;
    public final int privateCount;

    public TabCountChangedEvent(int count, int normalCount) {
        this.count = count;
        this.privateCount = count - normalCount;
    }
}
