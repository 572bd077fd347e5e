// Stand-in for com.google.android.gms.internal.nearby.zzez of play-services-nearby (not served).
// Only what the project's own parcel creator (ParcelCreatorImpl) calls is here.
package com.google.android.gms.internal.nearby;

public final class zzez {
    public final int i;
    public final String str;

    public zzez(int i, String str) {
        this.i = i;
        this.str = str;
    }
}
