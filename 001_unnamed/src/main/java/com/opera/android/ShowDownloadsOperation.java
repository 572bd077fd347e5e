/*
 * Holds a Download and a Mode together in final fields; the class only carries them and acts on
 * neither.
 */
package com.opera.android;

import unnamed.Download;

public class ShowDownloadsOperation {
    public final Download downloads;
    public final Mode mode;

    public ShowDownloadsOperation(Download downloads, Mode mode) {
        this.downloads = downloads;
        this.mode = mode;
    }

    public enum Mode {
        NONE,
        SELECT_DOWNLOAD,
        EXPAND_STORAGE_WARNING,
        SHOW_DELETE_MODE
    }
}
