// Stand-in for com.google.android.gms.auth.api.credentials.CredentialRequest of Google sign-in and
// credentials (a request for saved credentials); the project's own parcel creator builds it. Only
// what that creator calls is here.
package com.google.android.gms.auth.api.credentials;

public final class CredentialRequest {
    public final int versionCode;
    public final boolean passwordLoginSupported;
    public final String[] accountTypes;
    public final CredentialPickerConfig credentialPickerConfig;
    public final CredentialPickerConfig credentialHintPickerConfig;
    public final boolean idTokenRequested;
    public final String serverClientId;
    public final String idTokenNonce;
    public final boolean requireUserMediation;

    public CredentialRequest(int versionCode, boolean passwordLoginSupported, String[] accountTypes, CredentialPickerConfig credentialPickerConfig, CredentialPickerConfig credentialHintPickerConfig, boolean idTokenRequested, String serverClientId, String idTokenNonce, boolean requireUserMediation) {
        this.versionCode = versionCode;
        this.passwordLoginSupported = passwordLoginSupported;
        this.accountTypes = accountTypes;
        this.credentialPickerConfig = credentialPickerConfig;
        this.credentialHintPickerConfig = credentialHintPickerConfig;
        this.idTokenRequested = idTokenRequested;
        this.serverClientId = serverClientId;
        this.idTokenNonce = idTokenNonce;
        this.requireUserMediation = requireUserMediation;
    }
}
