package com.opera.android.news.newsfeed;

/**
 * Event sent when the news feed user id changes.
 */
public class NewsFeedUidChangedEvent {
}
