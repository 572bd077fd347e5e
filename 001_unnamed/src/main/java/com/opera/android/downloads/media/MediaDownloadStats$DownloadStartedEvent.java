package com.opera.android.downloads.media;

import com.opera.android.browser.Browser;

import unnamed.TabHolder;

/**
 * Event carrying only the tab, reporting a started media download.
 */
public class MediaDownloadStats$DownloadStartedEvent extends TabHolder {

    public MediaDownloadStats$DownloadStartedEvent(Browser.ViewType tab) {
        super(tab);
    }

}
