package com.opera.android.news.newsfeed;

public class NewsFeedVideoPlaybackDurationEvent {
    public final long duration;

    public NewsFeedVideoPlaybackDurationEvent(long duration) {
        this.duration = duration;
    }
}
