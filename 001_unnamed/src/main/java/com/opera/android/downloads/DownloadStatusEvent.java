/*
 * Event carrying a download together with its status, paused flag and a timestamp, all fixed at
 * construction.
 */
package com.opera.android.downloads;

import unnamed.Download;

public class DownloadStatusEvent extends DownloadEvent {
    public final Download.Status status;
    public final boolean isPaused;
    public final long timestamp;

    public DownloadStatusEvent(Download download, Download.Status status, boolean isPaused, long timestamp) {
        super( download);
        this.status = status;
        this.isPaused = isPaused;
        this.timestamp = timestamp;
    }
}
