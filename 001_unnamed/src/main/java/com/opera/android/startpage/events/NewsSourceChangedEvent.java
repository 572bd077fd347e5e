/*
 * Event type that signals a news source change; its instances hold no fields.
 */
package com.opera.android.startpage.events;

import unnamed.FeedMode;

public class NewsSourceChangedEvent {
    public NewsSourceChangedEvent(FeedMode feedMode) {
    }
}
