package com.opera.android;

/**
 * Asks the main activity to add a speed dial entry: the current page, or a given URL.
 */
public class AddToSpeedDialOperation {
    /** Where the request came from; stats count the first two by ordinal. */
    public enum Origin {
        WEB_PAGE,
        ADD_FAVORITE_FRAGMENT,
        SYNC
    }

    public final String title;
    /** The URL to add, or null for the current page. */
    public final String url;
    /** The text the user typed for the entry, or null. */
    public final String typedText;
    /** Whether the entry is added without a confirmation shown. */
    public final boolean silent;
    public final Origin origin;

    public AddToSpeedDialOperation(String title, Origin origin) {
        this(title, null, null, false, origin);
    }

    public AddToSpeedDialOperation(String title, String url, Origin origin) {
        this(title, url, null, false, origin);
    }

    public AddToSpeedDialOperation(String title, String url, String typedText, boolean silent, Origin origin) {
        this.title = title;
        this.url = url;
        this.typedText = typedText;
        this.silent = silent;
        this.origin = origin;
    }
}
