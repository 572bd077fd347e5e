package com.opera.android.downloads.media;

import com.opera.android.browser.Browser;

import unnamed.BadgeEventType;
import unnamed.TabHolder;

/**
 * Event for a one-off user interaction, identified by its BadgeEventType.
 */
public class MediaDownloadStats$SimpleInteractionEvent extends TabHolder {

    /*
     * The interaction performed
     */
    public final BadgeEventType interaction;

    public MediaDownloadStats$SimpleInteractionEvent(Browser.ViewType tab, BadgeEventType interaction) {
        super(tab);
        this.interaction = interaction;
    }
}
