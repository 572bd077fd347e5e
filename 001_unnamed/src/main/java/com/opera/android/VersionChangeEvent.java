package com.opera.android;

/**
 * Posted when the app stores the version it runs, on a new install or after an update.
 */
public class VersionChangeEvent {
    /** True on a new install. */
    public final boolean firstRun;
    /** True after an update from an earlier version. */
    public final boolean changed;
    public final int versionCode;
    public final String versionName;

    public VersionChangeEvent(boolean firstRun, int versionCode, String versionName) {
        this.firstRun = firstRun;
        this.changed = !firstRun;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }
}
