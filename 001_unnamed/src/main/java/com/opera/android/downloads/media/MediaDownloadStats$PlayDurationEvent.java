package com.opera.android.downloads.media;

import com.opera.android.browser.Browser;

import unnamed.MediaTypeMap;
import unnamed.TabHolder;

/**
 * Event reporting how long media of a given type was played, in milliseconds.
 */
public class MediaDownloadStats$PlayDurationEvent extends TabHolder {

    /**
     * The type of media that was played
     */
    public final MediaTypeMap.MediaType type;

    /**
     * Total duration
     */
    public final long durationMs;

    /**
     * The duration is stored as given; a negative or zero value is not rejected.
     */
    public MediaDownloadStats$PlayDurationEvent(Browser.ViewType tab, MediaTypeMap.MediaType type, long durationMs) {
        super(tab);

        this.type = type;
        this.durationMs = durationMs;
    }

}
