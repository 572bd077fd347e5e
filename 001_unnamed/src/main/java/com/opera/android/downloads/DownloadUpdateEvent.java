/*
 * Event for a changed download, tagged with whether the change was a file move or something else.
 */
package com.opera.android.downloads;

import unnamed.Download;

public class DownloadUpdateEvent extends DownloadEvent {
    public enum UpdateType {
        FILE_MOVED, OTHER
    }

    public final UpdateType updateType;

    public DownloadUpdateEvent(Download download, UpdateType updateType) {
        super( download);
        this.updateType = updateType;
    }
}
