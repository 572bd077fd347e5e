// Stand-in base for the Audience Network SDK's ads (not served): a load fills the ad that a test
// gave the network for its placement id (fill), each given ad once; with none given the listener
// is told NO_FILL. The listener hears on the main thread; destroyed ads report nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

abstract class BaseAd implements Ad {
    private static final Map<String, Queue<Map<String, String>>> served = new HashMap<>();

    private final String placementId;
    AdListener listener;
    boolean destroyed;
    /** The assets of the filled ad (headline, body, advertiser, cta, link), null until filled. */
    Map<String, String> assets;

    BaseAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Gives the network an ad to fill the next load of the placement with.
     */
    public static synchronized void fill(String placementId, Map<String, String> assets) {
        served.computeIfAbsent(placementId, id -> new ArrayDeque<>()).add(assets);
    }

    private static synchronized Map<String, String> take(String placementId) {
        Queue<Map<String, String>> ads = served.get(placementId);
        return ads != null ? ads.poll() : null;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        Map<String, String> ad = take(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (ad == null) {
                listener.onError(this, AdError.NO_FILL);
            } else {
                assets = ad;
                listener.onAdLoaded(this);
            }
        });
    }

    @Override
    public void loadAdFromBid(String bidPayload) {
        loadAd();
    }

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    String asset(String name) {
        return assets != null ? assets.get(name) : null;
    }
}
