package unnamed;

import android.os.IBinder;

/**
 * Binder proxy of a remote attribution info.
 */
public final class AttributionInfoProxy extends BaseProxy implements IAttributionInfo {
    public AttributionInfoProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.formats.client.IAttributionInfo");
    }
}
