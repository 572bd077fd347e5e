/*
 * Holds the browser tab to close in one final field set at construction.
 */
package com.opera.android.downloads;

import unnamed.BrowserTab;

public class CloseDownloadTabOperation
{
    public final BrowserTab tab;
    public CloseDownloadTabOperation(BrowserTab tab)
    {
        this.tab = tab;
    }
}
