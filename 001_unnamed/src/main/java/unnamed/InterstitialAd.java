package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/**
 * Stands in for the Google Mobile Ads interstitial ad: it keeps its unit id, listener and the
 * manager that holds its sound setting, and like the rest of the stand-in SDK loads no ad.
 */
public final class InterstitialAd {
    public final FullScreenAdManager adManager;
    public String adUnitId;
    public AdListener adListener;
    public AdRequestData lastRequest;

    public InterstitialAd(Context context) {
        this.adManager = new FullScreenAdManager(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        this.lastRequest = request.config;
    }
}
