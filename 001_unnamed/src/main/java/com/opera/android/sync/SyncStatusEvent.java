package com.opera.android.sync;

/**
 * Posted on every change of the sync state, with the native sync library's status code.
 */
public class SyncStatusEvent {
    public final int status;

    public SyncStatusEvent(int status) {
        this.status = status;
    }
}
