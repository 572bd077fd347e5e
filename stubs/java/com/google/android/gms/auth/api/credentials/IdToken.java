// Stand-in for com.google.android.gms.auth.api.credentials.IdToken of Google sign-in and
// credentials (an ID token with its account type); the project's own parcel creator builds it. Only
// what that creator calls is here.
package com.google.android.gms.auth.api.credentials;

public final class IdToken {
    public final String idToken;
    public final String accountType;

    public IdToken(String idToken, String accountType) {
        this.idToken = idToken;
        this.accountType = accountType;
    }
}
