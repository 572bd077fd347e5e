/*
 * Event type that passes a single download to its DownloadEvent base.
 */
package com.opera.android.downloads;

import unnamed.Download;

public final class DownloadWifiChangedEvent extends DownloadEvent {
    public DownloadWifiChangedEvent(Download download) {
        super(download);
    }
}
