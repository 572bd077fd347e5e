// Stand-in for the Mobile Ads SDK's obfuscated internal class zzxt (an id and info pair parcel); no
// served version of the SDK has a class of this name and shape.
package com.google.android.gms.internal.ads;

public final class zzxt {
    public final String id;
    public final String info;

    public zzxt(String id, String info) {
        this.id = id;
        this.info = info;
    }
}
