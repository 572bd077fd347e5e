package com.opera.android.browser;

/**
 * How long an OBML page took to be transcoded by the server, to load, and to finish.
 */
public class ObmlPageLoadInfoEvent {
    public enum Stage {Transcode, Actual, Finished}

    public final Stage stage;
    public final long time;

    public ObmlPageLoadInfoEvent(Stage stage, long time) {
        this.stage = stage;
        this.time = time;
    }
}
