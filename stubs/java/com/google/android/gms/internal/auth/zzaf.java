// Stand-in for the obfuscated internal class com.google.android.gms.internal.auth.zzaf of Google
// sign-in and credentials (a string with its bytes); the project's own parcel creator builds it.
// Only what that creator calls is here.
package com.google.android.gms.internal.auth;

public final class zzaf {
    public final String value;
    public final byte[] bytes;

    public zzaf(String value, byte[] bytes) {
        this.value = value;
        this.bytes = bytes;
    }
}
