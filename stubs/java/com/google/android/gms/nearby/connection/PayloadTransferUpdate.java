// Stand-in for com.google.android.gms.nearby.connection.PayloadTransferUpdate of play-services-nearby (not served).
// Only what the project's own parcel creators and payload listener call is here.
package com.google.android.gms.nearby.connection;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class PayloadTransferUpdate implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<PayloadTransferUpdate> CREATOR = new unnamed.PayloadTransferUpdateCreator();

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

    public long getPayloadId() {
        return payloadId;
    }

    public int getStatus() {
        return status;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeLong(out, 1, payloadId);
        SafeParcelWriter.writeInt(out, 2, status);
        SafeParcelWriter.writeLong(out, 3, totalBytes);
        SafeParcelWriter.writeLong(out, 4, bytesTransferred);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
