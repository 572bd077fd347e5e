// Stand-in for com.google.android.gms.auth.api.credentials.CredentialPickerConfig of Google sign-in
// and credentials (how the credential picker is shown); the project's own parcel creator builds it.
// Only what that creator calls is here.
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

public final class CredentialPickerConfig implements Parcelable {
    public static final Parcelable.Creator<CredentialPickerConfig> CREATOR =
            new Parcelable.Creator<CredentialPickerConfig>() {
                @Override
                public CredentialPickerConfig createFromParcel(Parcel in) {
                    return new CredentialPickerConfig(in.readInt(), in.readInt() != 0, in.readInt() != 0,
                            in.readInt() != 0, in.readInt());
                }

                @Override
                public CredentialPickerConfig[] newArray(int size) {
                    return new CredentialPickerConfig[size];
                }
            };

    public final int versionCode;
    public final boolean showAddAccountButton;
    public final boolean showCancelButton;
    public final boolean forNewAccount;
    public final int promptInternalId;

    public CredentialPickerConfig(int versionCode, boolean showAddAccountButton, boolean showCancelButton, boolean forNewAccount, int promptInternalId) {
        this.versionCode = versionCode;
        this.showAddAccountButton = showAddAccountButton;
        this.showCancelButton = showCancelButton;
        this.forNewAccount = forNewAccount;
        this.promptInternalId = promptInternalId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(versionCode);
        out.writeInt(showAddAccountButton ? 1 : 0);
        out.writeInt(showCancelButton ? 1 : 0);
        out.writeInt(forNewAccount ? 1 : 0);
        out.writeInt(promptInternalId);
    }
}
