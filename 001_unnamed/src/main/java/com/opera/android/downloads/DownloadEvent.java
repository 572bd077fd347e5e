package com.opera.android.downloads;

import unnamed.DownloadItem;

/**
 * Base for download events; isAdded is false unless a subclass passes true.
 */
public abstract class DownloadEvent
{
    public final DownloadItem download;
    public final boolean isAdded;
    public DownloadEvent(DownloadItem download)
    {
        this.download = download;
        this.isAdded = false;
    }
    public DownloadEvent(DownloadItem download, boolean isAdded)
    {
        this.download = download;
        this.isAdded = isAdded;
    }
}
