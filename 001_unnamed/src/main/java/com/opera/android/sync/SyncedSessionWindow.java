/*
 * Value object for one window of a synced session, created from native code. It keeps only the
 * owning session tag and window id, and fetches its tabs from the native side on demand by that
 * pair.
 */
package com.opera.android.sync;

import java.util.Date;

import org.chromium.base.annotations.CalledByNative;

/**
 * Represents a sync'd window
 */
public class SyncedSessionWindow {
    public enum WindowType {
        TABBED,
        POPUP
    }

    public final String sessionTag;
    public final long windowId;

    public SyncedSessionWindow(String sessionTag, long windowId, int state,
                               int windowType, long modified) {
        this.sessionTag = sessionTag;
        this.windowId = windowId;
        WindowType type;
        switch (windowType) {
            case 1:
                type = WindowType.POPUP;
                break;
            case 0:
                type = WindowType.TABBED;
                break;
            default:
                type = WindowType.TABBED;
                break;
        }
        new Date(modified);
    }

    /**
     * Native lookups keyed by session tag and window id: the first returns one tab by id, the
     * second every tab of the window.
     */
    public static native SyncedSessionTab nativeGetWindowTab(String sessionTag, long windowId, int tabId);
    public static native SyncedSessionTab[] nativeGetWindowTabs(String sessionTag, long windowId);

    /**
     * Instantiated via JNI
     */
    @CalledByNative
    public static SyncedSessionWindow create(String sessionTag, long windowId, int state,
                                             int windowType, long modified) {
        return new SyncedSessionWindow(sessionTag, windowId, state, windowType, modified);
    }

    /**
     * No caching: each call goes through JNI again.
     */
    public SyncedSessionTab[] getTabs() {
        return nativeGetWindowTabs(sessionTag, windowId);
    }

    @Override
    public boolean equals(Object obj) {
        // Only windowId is compared, so windows with the same id are equal even when their session
        // tags differ.
        return (obj instanceof SyncedSessionWindow)
                && ((SyncedSessionWindow)obj).windowId == windowId;
    }

    @Override
    public int hashCode() {
        // Truncates the id to int, matching the field equals compares.
        return (int)windowId;
    }
}
