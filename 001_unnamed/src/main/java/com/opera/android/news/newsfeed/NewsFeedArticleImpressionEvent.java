package com.opera.android.news.newsfeed;

import unnamed.NewsFeedEvent;

/**
 * Event sent when a newsfeed article appears on screen
 */
public class NewsFeedArticleImpressionEvent extends NewsFeedEvent {

    public NewsFeedArticleImpressionEvent(String related, String type) {
        super(related, type);
    }
}
