package com.opera.android.news.newsfeed;

/**
 * Event sent when the news server turns comments on or off.
 */
public class EnableCommentsConfigChangedEvent {
    public final boolean enabled;

    public EnableCommentsConfigChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
