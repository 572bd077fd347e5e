package com.opera.android.startpage.events;

/**
 * Event sent when the user moves the news feed to another category.
 */
public class NewsFeedCategoryChangedEvent {
    public final String category;

    public NewsFeedCategoryChangedEvent(String category) {
        this.category = category;
    }
}
