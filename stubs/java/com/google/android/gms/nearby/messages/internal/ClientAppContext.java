// Stand-in for com.google.android.gms.nearby.messages.internal.ClientAppContext of play-services-nearby (not served).
// Only what the project's own parcel creators call is here; its CREATOR reads no parcel, as no nearby service runs.
package com.google.android.gms.nearby.messages.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class ClientAppContext implements Parcelable {
    public static final Parcelable.Creator<ClientAppContext> CREATOR = new Parcelable.Creator<ClientAppContext>() {
        @Override
        public ClientAppContext createFromParcel(Parcel in) {
            throw new UnsupportedOperationException("play-services-nearby is not available");
        }

        @Override
        public ClientAppContext[] newArray(int size) {
            return new ClientAppContext[size];
        }
    };

    public final int versionCode;
    public final String stringField2;
    public final String stringField3;
    public final boolean booleanField4;
    public final int intField5;
    public final String stringField6;

    public ClientAppContext(int versionCode, String stringField2, String stringField3, boolean booleanField4, int intField5, String stringField6) {
        this.versionCode = versionCode;
        this.stringField2 = stringField2;
        this.stringField3 = stringField3;
        this.booleanField4 = booleanField4;
        this.intField5 = intField5;
        this.stringField6 = stringField6;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        throw new UnsupportedOperationException("play-services-nearby is not available");
    }
}
