// Stand-in for com.google.android.gms.nearby.connection.PayloadTransferUpdate of play-services-nearby (not served).
// Only what the project's own parcel creators call is here; its CREATOR reads no parcel, as no nearby service runs.
package com.google.android.gms.nearby.connection;

import android.os.Parcel;
import android.os.Parcelable;

public final class PayloadTransferUpdate implements Parcelable {
    public static final Parcelable.Creator<PayloadTransferUpdate> CREATOR = new Parcelable.Creator<PayloadTransferUpdate>() {
        @Override
        public PayloadTransferUpdate createFromParcel(Parcel in) {
            throw new UnsupportedOperationException("play-services-nearby is not available");
        }

        @Override
        public PayloadTransferUpdate[] newArray(int size) {
            return new PayloadTransferUpdate[size];
        }
    };

    public final long payloadId;
    public final int status;
    public final long totalBytes;
    public final long bytesTransferred;

    public PayloadTransferUpdate(long payloadId, int status, long totalBytes, long bytesTransferred) {
        this.payloadId = payloadId;
        this.status = status;
        this.totalBytes = totalBytes;
        this.bytesTransferred = bytesTransferred;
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
