package com.opera.android.downloads.media;

import com.opera.android.browser.Browser;

import unnamed.TabHolder;

/**
 * Event for the high quality toggle; enabled holds the new setting.
 */
public class MediaDownloadStats$HighQualityToggledEvent extends TabHolder {
    public final boolean enabled;

    public MediaDownloadStats$HighQualityToggledEvent(Browser.ViewType tab, boolean enabled) {
        super(tab);
        this.enabled = enabled;
    }
}
