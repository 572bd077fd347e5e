// Stand-in for com.google.android.gms.internal.nearby.zzef of play-services-nearby (not served).
// Only what the project's own parcel creator (StatusParcelableCreator) calls is here.
package com.google.android.gms.internal.nearby;

public final class zzef {
    public final String statusMessage;
    public final int statusCode;

    public zzef(String statusMessage, int statusCode) {
        this.statusMessage = statusMessage;
        this.statusCode = statusCode;
    }
}
