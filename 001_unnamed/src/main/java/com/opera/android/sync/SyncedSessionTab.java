/*
 * Value object for one synced tab, created from native code, holding its ids, title, URL and
 * thumbnail URL; a tab is identified by its tab id together with its window id.
 */
package com.opera.android.sync;

import java.util.Date;

import org.chromium.base.annotations.CalledByNative;

/**
 * Represents a sync'd tab
 */
public class SyncedSessionTab {
    public final long tabId;
    public final long windowId;
    public final String title;
    public final String url;
    public final String thumbnailUrl;

    public SyncedSessionTab(long tabId, long windowId,
            String name, long activeTime,
            String title, String url, String thumbnailUrl) {
        this.tabId = tabId;
        this.windowId = windowId;
        new Date(activeTime);
        this.title = title;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }

    @CalledByNative
    public static SyncedSessionTab create(
            long tabId, long windowId, String sessionName, long activeTime,
            String title, String url, String thumbnailUrl) {
        return new SyncedSessionTab(tabId, windowId, sessionName, activeTime,
                title, url, thumbnailUrl);
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() { return title; }

    @Override
    public boolean equals(Object obj) {
        // Both ids must match; title and URLs play no part in equality.
        return (obj instanceof SyncedSessionTab
                && ((SyncedSessionTab)obj).tabId == tabId
                && ((SyncedSessionTab)obj).windowId == windowId);
    }

    @Override
    public int hashCode() {
        // Each id is truncated to int and the two are summed, e.g. tab 3 in window 5 gives 8; tab
        // 5 in window 3 also gives 8 but is not equal, which hashing tolerates.
        return (int)tabId + (int)windowId;
    }
}
