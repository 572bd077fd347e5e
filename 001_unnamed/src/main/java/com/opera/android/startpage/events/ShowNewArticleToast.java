package com.opera.android.startpage.events;

/**
 * Asks for the toast telling of new articles in the feed.
 */
public class ShowNewArticleToast {
}
