package com.opera.android.downloads;

import unnamed.DownloadItem;

/**
 * Carries only the download; isAdded stays false.
 */
public class DownloadConfirmedEvent extends DownloadEvent
{
    public DownloadConfirmedEvent(DownloadItem download)
    {
        super(download);
    }
}
