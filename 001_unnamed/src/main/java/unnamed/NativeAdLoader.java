/*
 * Forwards the context, unit id, both bundles, location settings, refresh and timeout values and
 * the provider name to the MediationAdConfiguration constructor, adding no state or behaviour of
 * its own.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdConfiguration;

public class NativeAdLoader extends MediationAdConfiguration {

    public NativeAdLoader(Context context, String unitId, Bundle bundle, Bundle serverExtras,
                          boolean useLocation, Location location, int autoRefresh, int timeout,
                          String provider, LoaderListener listener) {
        super(context, unitId, bundle, serverExtras,
                useLocation, location, autoRefresh, timeout, provider);
    }
    }
