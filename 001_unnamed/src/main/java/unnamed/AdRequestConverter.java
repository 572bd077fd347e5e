package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzxz;

/**
 * Turns an ad request into the request parcel the ads service reads; the stand-in parcel carries
 * none of the request's fields.
 */
public final class AdRequestConverter {

    public static zzxz toRequestParcel(Context context, AdRequestData request) {
        return new zzxz();
    }
}
