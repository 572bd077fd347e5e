package com.opera.android.downloads;

import unnamed.Download;

/**
 * Sent when a download pause reason changes.
 */
public class DownloadPauseReasonChangedEvent extends DownloadEvent {

    /**
     * Carries only the download; listeners read the new reason from it.
     */
    public DownloadPauseReasonChangedEvent(Download download) {
        super( download);
    }
}
