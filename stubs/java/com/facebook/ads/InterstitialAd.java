// Stand-in for the Audience Network SDK's InterstitialAd (not served): loaded once filled (see
// BaseAd); its show tells the listener that it is displayed and logs its impression, as the SDK's
// full-screen activity does, and an unloaded one shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return assets != null && !destroyed;
    }

    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener instanceof InterstitialAdListener) {
                ((InterstitialAdListener) listener).onInterstitialDisplayed(this);
                listener.onLoggingImpression(this);
            }
        });
        return true;
    }
}
