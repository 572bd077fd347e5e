package com.opera.android.browser;

/**
 * Posted with the result of a find in page: the number of matches and the 1-based current one.
 */
public class BrowserFindResultEvent {
    public final int matchCount;
    public final int currentMatch;

    public BrowserFindResultEvent(int matchCount, int currentMatch) {
        this.matchCount = matchCount;
        this.currentMatch = currentMatch;
    }
}
