package com.opera.android.news.newsfeed;

/**
 * How a request to the news feed server went: what it asked for, its outcome, the HTTP status
 * and how long it took.
 */
public class NewsFeedRequestEvent {

    /** Logged by position, so new kinds go at the end. */
    public enum Type {
        LOAD_MORE,
        REFRESH,
        RELATED,
        CATEGORIES,
        USER_ID,
        SESSION_INFO,
        SESSION_EVENTS
    }

    public enum Status {
        SUCCESS("success"),
        FAILURE("failure"),
        FAILURE_TIMEOUT("failure_timeout"),
        FAILURE_NETWORK("failure_network");

        public final String value;

        Status(String value) {
            this.value = value;
        }
    }

    public final Type type;
    /** The feed category a load-more or refresh asked for; null for the top news. */
    public final String category;
    public final Status status;
    public final int statusCode;
    public final long duration;

    public NewsFeedRequestEvent(Type type, String category, Status status, int statusCode, long duration) {
        this.type = type;
        this.category = category;
        this.status = status;
        this.statusCode = statusCode;
        this.duration = duration;
    }
}
