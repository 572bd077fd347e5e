// Stand-in for the obfuscated internal class com.google.android.gms.internal.auth.zzad of Google
// sign-in and credentials (a token string parcel); the project's own parcel creator builds it. Only
// what that creator calls is here.
package com.google.android.gms.internal.auth;

public final class zzad {
    public final String token;

    public zzad(String token) {
        this.token = token;
    }
}
