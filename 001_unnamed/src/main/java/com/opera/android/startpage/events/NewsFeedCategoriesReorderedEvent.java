package com.opera.android.startpage.events;

public class NewsFeedCategoriesReorderedEvent {
}
