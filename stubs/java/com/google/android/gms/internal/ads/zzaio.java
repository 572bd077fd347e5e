// Stand-in for the Mobile Ads SDK's obfuscated internal class zzaio (an ad info parcel: two
// strings, a flag and a version); no served version of the SDK has a class of this name and shape.
package com.google.android.gms.internal.ads;

public final class zzaio {
    public final String second;
    public final boolean flag;
    public final int version;
    public final String first;

    public zzaio(String second, boolean flag, int version, String first) {
        this.second = second;
        this.flag = flag;
        this.version = version;
        this.first = first;
    }
}
