// Stand-in for the Mobile Ads SDK's obfuscated internal class zzaca (a string parcel); no served
// version of the SDK has a class of this name and shape.
package com.google.android.gms.internal.ads;

public final class zzaca {
    public final String value;

    public zzaca(String value) {
        this.value = value;
    }
}
