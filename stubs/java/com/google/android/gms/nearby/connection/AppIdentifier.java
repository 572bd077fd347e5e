// Stand-in for com.google.android.gms.nearby.connection.AppIdentifier of play-services-nearby (not served).
// Only what the project's own parcel creators call is here; its CREATOR reads no parcel, as no nearby service runs.
package com.google.android.gms.nearby.connection;

import android.os.Parcel;
import android.os.Parcelable;

public final class AppIdentifier implements Parcelable {
    public static final Parcelable.Creator<AppIdentifier> CREATOR = new Parcelable.Creator<AppIdentifier>() {
        @Override
        public AppIdentifier createFromParcel(Parcel in) {
            throw new UnsupportedOperationException("play-services-nearby is not available");
        }

        @Override
        public AppIdentifier[] newArray(int size) {
            return new AppIdentifier[size];
        }
    };

    public final String id;

    public AppIdentifier(String id) {
        this.id = id;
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
