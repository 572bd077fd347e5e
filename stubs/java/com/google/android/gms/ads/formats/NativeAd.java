// Stand-in for com.google.android.gms.ads.formats.NativeAd of the Google Mobile Ads SDK: only its
// Image type, the image assets (icon, images) a native ad mapper holds.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
    public abstract static class Image {
    }
}
