/*
 * Event for a removed download; it always passes true to the DownloadEvent base constructor.
 */
package com.opera.android.downloads;

import unnamed.Download;

public class DownloadRemovedEvent extends DownloadEvent {
    public DownloadRemovedEvent(Download download) {
        super(download, true);
    }
}
