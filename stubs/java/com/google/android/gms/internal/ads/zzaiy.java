// Stand-in for the Mobile Ads SDK's obfuscated internal class zzaiy (an int value parcel); no
// served version of the SDK has a class of this name and shape.
package com.google.android.gms.internal.ads;

public final class zzaiy {
    public final int value;

    public zzaiy(int value) {
        this.value = value;
    }
}
