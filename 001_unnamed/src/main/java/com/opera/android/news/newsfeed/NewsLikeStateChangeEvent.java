/*
 * Event carrying one news feed item, held in a final field.
 */
package com.opera.android.news.newsfeed;

import unnamed.NewsFeedItem;

public class NewsLikeStateChangeEvent {
    public final NewsFeedItem state;

    public NewsLikeStateChangeEvent(NewsFeedItem state) {
        this.state = state;
    }
}
