// Stand-in for com.google.android.gms.ads.formats.PublisherAdViewOptions of the Google Mobile Ads
// SDK: the options of a publisher ad view, as read back from a parcel.
package com.google.android.gms.ads.formats;

import android.os.IBinder;

public final class PublisherAdViewOptions {
    public final boolean manualImpressionsEnabled;
    public final IBinder appEventListenerBinder;
    public final IBinder delayedBannerAdListenerBinder;

    public PublisherAdViewOptions(boolean manualImpressionsEnabled, IBinder appEventListenerBinder,
            IBinder delayedBannerAdListenerBinder) {
        this.manualImpressionsEnabled = manualImpressionsEnabled;
        this.appEventListenerBinder = appEventListenerBinder;
        this.delayedBannerAdListenerBinder = delayedBannerAdListenerBinder;
    }
}
