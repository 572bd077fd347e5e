// Stand-in for the obfuscated internal class com.google.android.gms.internal.auth.zzv of Google
// sign-in and credentials (a string parcel); the project's own parcel creator builds it. Only what
// that creator calls is here.
package com.google.android.gms.internal.auth;

public final class zzv {
    public final String value;

    public zzv(String value) {
        this.value = value;
    }
}
