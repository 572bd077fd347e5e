package com.opera.android.ads;

public class AdsCacheReset {
    public final long count;

    public AdsCacheReset(long count) {
        this.count = count;
    }
}
