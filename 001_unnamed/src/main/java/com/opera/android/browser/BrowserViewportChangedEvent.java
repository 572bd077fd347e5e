package com.opera.android.browser;

/**
 * Posted when the page scrolls; offset is the new vertical scroll position.
 */
public class BrowserViewportChangedEvent {
    public final int offset;

    public BrowserViewportChangedEvent(int offset) {
        this.offset = offset;
    }
}
