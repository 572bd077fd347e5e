/*
 * Passes true as the base class's added flag, and also carries a started flag, a visibility flag
 * and a browser view.
 */
package com.opera.android.downloads;

import unnamed.BrowserView;
import unnamed.Download;

public class DownloadAddedEvent extends DownloadEvent
{
    public final boolean started;
    public final boolean visible;
    public final BrowserView download2;
    public DownloadAddedEvent(Download download, boolean started,
            boolean focus, BrowserView download2)
    {
        super(download, true);
        this.started = started;
        // The focus argument is what fills the visible field.
        this.visible = focus;
        this.download2 = download2;
    }
}
