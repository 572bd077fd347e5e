package com.opera.android.browser;

/**
 * How long a page took through the Turbo path: to look loaded, to load, and to finish.
 */
public class TurboPageLoadInfoEvent {
    public enum Kind {Perceived, Actual, Finished}

    public final Kind kind;
    public final long time;

    public TurboPageLoadInfoEvent(Kind kind, long time) {
        this.kind = kind;
        this.time = time;
    }
}
