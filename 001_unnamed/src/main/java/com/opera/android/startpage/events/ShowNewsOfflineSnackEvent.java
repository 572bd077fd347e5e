package com.opera.android.startpage.events;

/**
 * Asks for the snack that tells the news is offline; its action runs the given callback.
 */
public class ShowNewsOfflineSnackEvent {
    public final Runnable action;

    public ShowNewsOfflineSnackEvent(Runnable action) {
        this.action = action;
    }
}
