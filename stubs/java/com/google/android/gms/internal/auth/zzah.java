// Stand-in for the obfuscated internal class com.google.android.gms.internal.auth.zzah of Google
// sign-in and credentials (a status string with its pending intent); the project's own parcel
// creator builds it. Only what that creator calls is here.
package com.google.android.gms.internal.auth;

import android.app.PendingIntent;

public final class zzah {
    public final String value;
    public final PendingIntent pendingIntent;

    public zzah(String value, PendingIntent pendingIntent) {
        this.value = value;
        this.pendingIntent = pendingIntent;
    }
}
