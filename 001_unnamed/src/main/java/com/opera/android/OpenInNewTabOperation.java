package com.opera.android;

/**
 * Asks the main activity to open a URL in a new tab, either brought to the front or left in the
 * background.
 */
public class OpenInNewTabOperation {
    public final String url;
    public final boolean inBackground;

    public OpenInNewTabOperation(String url) {
        this(url, false);
    }

    public OpenInNewTabOperation(String url, boolean inBackground) {
        this.url = url;
        this.inBackground = inBackground;
    }
}
