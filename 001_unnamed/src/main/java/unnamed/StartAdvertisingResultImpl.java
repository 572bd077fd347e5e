package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * A successful advertising start: its status and the name this device advertises under.
 */
public final class StartAdvertisingResultImpl implements AdvertisingApi.StartResult {
    public final Status status;
    public final String localEndpointName;

    public StartAdvertisingResultImpl(Status status, String localEndpointName) {
        this.status = status;
        this.localEndpointName = localEndpointName;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public String getLocalEndpointName() {
        return localEndpointName;
    }
}
