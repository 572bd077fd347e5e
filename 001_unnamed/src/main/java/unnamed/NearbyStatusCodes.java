package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Turns the status code a nearby connections parcel carries into a Status; code 0 is success.
 */
public final class NearbyStatusCodes {
    public static Status toStatus(int statusCode) {
        return new Status(statusCode);
    }
}
