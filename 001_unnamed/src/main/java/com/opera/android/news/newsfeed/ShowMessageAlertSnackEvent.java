package com.opera.android.news.newsfeed;

/**
 * Asks for a snack bar telling of new messages, with their count.
 */
public class ShowMessageAlertSnackEvent {
    public final int count;

    public ShowMessageAlertSnackEvent(int count) {
        this.count = count;
    }
}
