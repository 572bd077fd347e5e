// Stand-in base for the Audience Network SDK's ads (not served): loading fills nothing, so the
// listener is told NO_FILL on the main thread; destroyed ads report nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

abstract class BaseAd implements Ad {
    private final String placementId;
    AdListener listener;
    boolean destroyed;

    BaseAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onError(this, AdError.NO_FILL);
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
}
