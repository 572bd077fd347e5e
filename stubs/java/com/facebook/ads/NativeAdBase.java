// Stand-in for the Audience Network SDK's NativeAdBase (not served): a filled native ad answers the
// assets it was filled with; an unloaded one has none, so every asset is null.
package com.facebook.ads;

import android.content.Context;

public abstract class NativeAdBase extends BaseAd {
    public NativeAdBase(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public String getId() {
        return asset("id");
    }

    public String getAdHeadline() {
        return asset("headline");
    }

    public String getAdBodyText() {
        return asset("body");
    }

    public String getAdvertiserName() {
        return asset("advertiser");
    }

    public String getAdCallToAction() {
        return asset("cta");
    }

    public Rating getAdStarRating() {
        return null;
    }

    public void unregisterView() {
    }

    public static class Rating {
        private final double value;
        private final double scale;

        public Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }
}
