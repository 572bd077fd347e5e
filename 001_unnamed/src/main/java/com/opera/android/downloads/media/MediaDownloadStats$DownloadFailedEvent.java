package com.opera.android.downloads.media;

import com.opera.android.browser.Browser;

import unnamed.TabHolder;

/**
 * Event carrying only the tab, reporting a failed media download.
 */
public class MediaDownloadStats$DownloadFailedEvent extends TabHolder {

    public MediaDownloadStats$DownloadFailedEvent(Browser.ViewType tab) {
        super(tab);
    }

}
