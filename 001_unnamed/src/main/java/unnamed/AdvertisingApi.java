package unnamed;

import com.google.android.gms.common.api.Result;

/**
 * What a nearby connections advertising call answers.
 */
public interface AdvertisingApi {
    interface StartResult extends Result {
        String getLocalEndpointName();
    }
}
