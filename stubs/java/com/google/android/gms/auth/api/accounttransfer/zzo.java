// Stand-in for the obfuscated internal class com.google.android.gms.auth.api.accounttransfer.zzo of
// Google sign-in and credentials (the account transfer progress lists); the project's own parcel
// creator builds it. Only what that creator calls is here.
package com.google.android.gms.auth.api.accounttransfer;

import java.util.List;

public final class zzo {
    public final int versionCode;
    public final List<String> registered;
    public final List<String> inProgress;
    public final List<String> success;
    public final List<String> failed;
    public final List<String> escrowed;

    public zzo(int versionCode, List<String> registered, List<String> inProgress, List<String> success, List<String> failed, List<String> escrowed) {
        this.versionCode = versionCode;
        this.registered = registered;
        this.inProgress = inProgress;
        this.success = success;
        this.failed = failed;
        this.escrowed = escrowed;
    }
}
