// Stand-in for the Mobile Ads SDK's obfuscated internal class zzawc (an ad info parcel: the ad
// unit id, the ad source name and the ad size); no served version of the SDK has a class of this
// name and shape.
package com.google.android.gms.internal.ads;

public final class zzawc {
    public final String adUnitId;
    public final String adSourceName;
    public final zzyd adSize;

    public zzawc(String adUnitId, String adSourceName, zzyd adSize) {
        this.adUnitId = adUnitId;
        this.adSourceName = adSourceName;
        this.adSize = adSize;
    }
}
