// Stand-in for com.google.android.gms.internal.nearby.zzfh of play-services-nearby (not served).
// Only what the project's own parcel creators and payload listener call is here.
package com.google.android.gms.internal.nearby;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

public final class zzfh implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzfh> CREATOR = new unnamed.ParcelablePayloadCreator();

    public final long payloadId;
    public final int type;
    public final byte[] bytes;
    public final ParcelFileDescriptor parcelFileDescriptor;
    public final String filePath;
    public final long offset;
    public final ParcelFileDescriptor asInputStream;

    public zzfh(long payloadId, int type, byte[] bytes, ParcelFileDescriptor parcelFileDescriptor, String filePath, long offset, ParcelFileDescriptor asInputStream) {
        this.payloadId = payloadId;
        this.type = type;
        this.bytes = bytes;
        this.parcelFileDescriptor = parcelFileDescriptor;
        this.filePath = filePath;
        this.offset = offset;
        this.asInputStream = asInputStream;
    }

    /** The payload id. */
    public long e() {
        return payloadId;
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
