package com.opera.android.ads;

public class OnAdCachePeakSizeIncreased {
    public final long size;

    public OnAdCachePeakSizeIncreased(long size) {
        this.size = size;
    }
}
