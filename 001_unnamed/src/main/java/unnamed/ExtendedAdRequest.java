package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdConfiguration;

/**
 * Adds no behavior; every argument goes to MediationAdConfiguration unchanged and in the same order.
 */
public class ExtendedAdRequest extends MediationAdConfiguration {
    public ExtendedAdRequest(Context context, String mediationNetworkName, Bundle networkSettings, Bundle adInfo, boolean isTesting, Location location, int bannerWidth, int bannerHeight, String adSource) {
        super(context, mediationNetworkName, networkSettings, adInfo, isTesting, location, bannerWidth, bannerHeight, adSource);
    }
}
