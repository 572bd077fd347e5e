package com.opera.android.ads.events;

public class AdConfigRequestFinished {
    public final boolean allowed;
    public final long elapsedMillis;

    public AdConfigRequestFinished(boolean allowed, long elapsedMillis) {
        this.allowed = allowed;
        this.elapsedMillis = elapsedMillis;
    }
}
