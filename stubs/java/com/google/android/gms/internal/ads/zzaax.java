// Stand-in for the Mobile Ads SDK's obfuscated internal class zzaax (a parcel that carries only its
// version code); no served version of the SDK has a class of this name and shape.
package com.google.android.gms.internal.ads;

public final class zzaax {
    public final int versionCode;

    public zzaax(int versionCode) {
        this.versionCode = versionCode;
    }
}
