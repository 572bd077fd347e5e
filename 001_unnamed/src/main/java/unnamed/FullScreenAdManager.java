package unnamed;

import android.content.Context;

/**
 * Stands in for the Google Mobile Ads full-screen ad manager behind an interstitial and a rewarded
 * video ad. Like the rest of the stand-in SDK it loads no ad, so its listener is not called unless
 * a test calls it.
 */
public final class FullScreenAdManager implements RewardedAd {
    public final Context context;
    public RewardedVideoListener listener;
    public String adUnitId;
    public AdRequestData lastRequest;
    public boolean muted;
    public boolean destroyed;

    public FullScreenAdManager(Context context) {
        this.context = context;
    }

    public void setAdListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void loadAd(String adUnitId, AdRequestData request) {
        this.adUnitId = adUnitId;
        this.lastRequest = request;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
