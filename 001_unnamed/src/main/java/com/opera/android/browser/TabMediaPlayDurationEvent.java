/*
 * Event reporting how long media played, holding the engine, a media type value and a duration,
 * with no reference to any tab.
 */
package com.opera.android.browser;

import unnamed.MediaTypeMap;

public class TabMediaPlayDurationEvent {
    public final Browser.Engine browser;
    public final MediaTypeMap.MediaType playState;
    public final long durationMs;

    public TabMediaPlayDurationEvent(Browser.Engine browser, MediaTypeMap.MediaType playState, long durationMs) {
        this.browser = browser;
        this.playState = playState;
        this.durationMs = durationMs;
    }
}
