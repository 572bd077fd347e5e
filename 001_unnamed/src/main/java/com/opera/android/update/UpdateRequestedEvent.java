/*
 * Event carrying where an update request came from; each source has a fixed integer code.
 */
package com.opera.android.update;

public class UpdateRequestedEvent {

    public enum Source {
        GOOGLE_PLAY_CORE_LIBRARY(51),
        DYNAMIC_CONTENT_CHANNEL(50);

        public final int code;

        Source(int code) {
            this.code = code;
        }
    }

    public final Source source;

    public UpdateRequestedEvent(Source source) {
        this.source = source;
    }
}
