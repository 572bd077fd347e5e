package com.opera.android.notifications;

import java.util.Map;

public class EmojiNotSupportedInNotificationEvent {
    public final Map<String, Integer> counts;

    public EmojiNotSupportedInNotificationEvent(Map<String, Integer> counts) {
        this.counts = counts;
    }
}
