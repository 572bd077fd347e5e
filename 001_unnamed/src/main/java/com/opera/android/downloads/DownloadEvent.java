/*
 * Base for download events: it keeps the download and whether it was added.
 */
package com.opera.android.downloads;

import unnamed.Download;

public abstract class DownloadEvent
{
    public final Download download;
    public final boolean isAdded;
    /**
     * This constructor fixes isAdded to false.
     */
    public DownloadEvent(Download download)
    {
        this.download = download;
        this.isAdded = false;
    }
    public DownloadEvent(Download download, boolean isAdded)
    {
        this.download = download;
        this.isAdded = isAdded;
    }
}
