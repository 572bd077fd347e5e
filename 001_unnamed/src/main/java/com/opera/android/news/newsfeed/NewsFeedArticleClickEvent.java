package com.opera.android.news.newsfeed;

import unnamed.NewsFeedEvent;

/**
 * Event sent when a user clicks on a newsfeed article
 */
public class NewsFeedArticleClickEvent extends NewsFeedEvent {

    public NewsFeedArticleClickEvent(String related, String type) {
        super(related, type);
    }
}
