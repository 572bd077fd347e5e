/*
 * Event naming the key of a changed setting; subscribers compare the key.
 */
package com.opera.android.settings;

public class SettingChangedEvent {
    public final String key;

    public SettingChangedEvent(String key, String value) {
        this.key = key;
    }
}
