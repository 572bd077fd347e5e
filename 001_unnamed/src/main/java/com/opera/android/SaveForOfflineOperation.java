package com.opera.android;

/**
 * Asks for the current page to be saved for offline reading, under the given title.
 */
public class SaveForOfflineOperation {
    public final String title;

    public SaveForOfflineOperation(String title) {
        this.title = title;
    }
}
