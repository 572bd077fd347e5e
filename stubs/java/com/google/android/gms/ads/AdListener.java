// Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK: the callbacks
// of one ad. The stand-in SDK loads no ad, so none of them is called unless a test calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
