package com.opera.android.androidnearby.stats;

public class FileSharingSessionEndEvent {
    public final int filesSent;
    public final int filesReceived;
    public final long durationMs;

    public FileSharingSessionEndEvent(int filesSent, int filesReceived, long durationMs) {
        this.filesSent = filesSent;
        this.filesReceived = filesReceived;
        this.durationMs = durationMs;
    }
}
