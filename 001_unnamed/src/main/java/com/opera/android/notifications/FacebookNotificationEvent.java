package com.opera.android.notifications;

/**
 * The Facebook notifications setting changed; userInteraction marks a change the user made.
 */
public class FacebookNotificationEvent {
    public final boolean userInteraction;

    public FacebookNotificationEvent(boolean userInteraction) {
        this.userInteraction = userInteraction;
    }
}
