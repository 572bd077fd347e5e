/*
 * Carries the ValueEnum given at construction for an expired-link dialog.
 */
package com.opera.android.downloads;

import unnamed.ValueEnum;

public class DownloadExpiredLinkDialogEvent
{
    public final ValueEnum expiredLink;
    public DownloadExpiredLinkDialogEvent(ValueEnum expiredLink)
    {
        this.expiredLink = expiredLink;
    }
}
