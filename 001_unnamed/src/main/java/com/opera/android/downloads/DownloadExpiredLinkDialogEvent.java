package com.opera.android.downloads;

import unnamed.DialogType;

/**
 * Event carrying the dialog type to show for an expired download link.
 */
public class DownloadExpiredLinkDialogEvent
{
    public final DialogType expiredLink;
    public DownloadExpiredLinkDialogEvent(DialogType expiredLink)
    {
        this.expiredLink = expiredLink;
    }
}
