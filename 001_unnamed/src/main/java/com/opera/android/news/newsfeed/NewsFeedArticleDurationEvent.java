package com.opera.android.news.newsfeed;

public class NewsFeedArticleDurationEvent {
    public final long duration;

    public NewsFeedArticleDurationEvent(long duration) {
        this.duration = duration;
    }
}
