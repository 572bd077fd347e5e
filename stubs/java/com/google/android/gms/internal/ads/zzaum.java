// Stand-in for the Mobile Ads SDK's obfuscated internal class zzaum (a key and value string pair
// parcel); no served version of the SDK has a class of this name and shape.
package com.google.android.gms.internal.ads;

public final class zzaum {
    public final String key;
    public final String value;

    public zzaum(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
