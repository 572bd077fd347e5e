/*
 * Event type that passes a queued download to its DownloadEvent base.
 */
package com.opera.android.downloads;

import unnamed.Download;

public class DownloadQueuedEvent extends DownloadEvent {
    public DownloadQueuedEvent(Download download, boolean cancelledByUser) {
        super( download);
    }
}
