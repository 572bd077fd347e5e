package com.opera.android.news;

/**
 * Posted by the news section when its first load is done.
 */
public class NewsInitializedEvent {
    public final boolean initialized;

    public NewsInitializedEvent(boolean initialized) {
        this.initialized = initialized;
    }
}
