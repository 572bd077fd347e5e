package com.opera.android.downloads.media;

import com.opera.android.browser.Browser;

import unnamed.TabHolder;

/**
 * Event carrying only the tab, reporting that media playback started.
 */
public class MediaDownloadStats$PlayStartedEvent extends TabHolder {

    public MediaDownloadStats$PlayStartedEvent(Browser.ViewType tab) {
        super(tab);
    }

}
