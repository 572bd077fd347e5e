/*
 * A download event whose added flag is false, since it uses the one-argument base constructor.
 */
package com.opera.android.downloads;

import unnamed.Download;

public class DownloadConfirmedEvent extends DownloadEvent
{
    public DownloadConfirmedEvent(Download download)
    {
        super(download);
    }
}
