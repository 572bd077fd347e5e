/*
 * Event type that passes an opened download to its DownloadEvent base.
 */
package com.opera.android.downloads;

import unnamed.Download;

public class DownloadOpenedEvent extends DownloadEvent {
    public DownloadOpenedEvent(Download download, boolean cancelledByUser) {
        super( download);
    }
}
