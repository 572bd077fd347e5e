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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        throw new UnsupportedOperationException("play-services-nearby is not available");
    }
}
