package com.opera.android.analytics.session_times;

public class SessionTimesEvent {
    public final long timeInForeground;
    public final long browsingTime;
    public final long normalNewsTime;
    public final long privateNewsTime;

    public SessionTimesEvent(long timeInForeground, long browsingTime, long normalNewsTime, long privateNewsTime) {
        this.timeInForeground = timeInForeground;
        this.browsingTime = browsingTime;
        this.normalNewsTime = normalNewsTime;
        this.privateNewsTime = privateNewsTime;
    }
}
