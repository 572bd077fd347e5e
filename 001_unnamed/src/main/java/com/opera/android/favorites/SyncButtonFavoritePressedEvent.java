/*
 * An empty marker object with no fields; its type alone carries the message.
 */
package com.opera.android.favorites;

public class SyncButtonFavoritePressedEvent {
    public SyncButtonFavoritePressedEvent() {
    }
}
