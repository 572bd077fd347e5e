package com.opera.android.startpage.events;

/**
 * Event carrying the category the news pager now shows.
 */
public class NewsFeedCategorySetEvent {
    public final String category;

    public NewsFeedCategorySetEvent(String category) {
        this.category = category;
    }
}
