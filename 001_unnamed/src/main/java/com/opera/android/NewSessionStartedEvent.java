package com.opera.android;

public class NewSessionStartedEvent {
    public final long startTime;
    public final long lastActiveTime;
    public final int sessionCount;

    public NewSessionStartedEvent(long startTime, long lastActiveTime, int sessionCount) {
        this.startTime = startTime;
        this.lastActiveTime = lastActiveTime;
        this.sessionCount = sessionCount;
    }
}
