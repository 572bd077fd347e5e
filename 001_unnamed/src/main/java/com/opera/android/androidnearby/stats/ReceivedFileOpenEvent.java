/*
 * Immutable event that records the MediaTypeMap.MediaType a received file was opened from.
 */
package com.opera.android.androidnearby.stats;

import unnamed.MediaTypeMap;

public class ReceivedFileOpenEvent {

    public final MediaTypeMap.MediaType openSource;

    public ReceivedFileOpenEvent(MediaTypeMap.MediaType openSource) {
        this.openSource = openSource;
    }
}
