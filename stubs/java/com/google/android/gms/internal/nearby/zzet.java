// Stand-in for com.google.android.gms.internal.nearby.zzet of play-services-nearby (not served).
// Only what the project's own parcel creator (ZzetCreator) and endpoint notifier call is here:
// the id of a lost endpoint.
package com.google.android.gms.internal.nearby;

public final class zzet {
    public final String str;

    public zzet(String str) {
        this.str = str;
    }

    public String t() {
        return str;
    }
}
