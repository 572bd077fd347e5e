package com.opera.android.settings;

/**
 * Event sent when a news settings screen closes, with the category to show next (null for none).
 */
public class NewsSettingsFragmentDetachedEvent {
    public final String category;

    public NewsSettingsFragmentDetachedEvent(String category) {
        this.category = category;
    }
}
