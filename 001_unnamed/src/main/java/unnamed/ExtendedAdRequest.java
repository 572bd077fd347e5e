package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

/**
 * Adds no behavior; every argument goes to BaseAdRequest unchanged and in the same order.
 */
public class ExtendedAdRequest extends BaseAdRequest {
    public ExtendedAdRequest(Context context, String mediationNetworkName, Bundle networkSettings, Bundle adInfo, boolean isTesting, Location location, int bannerWidth, int bannerHeight, String adSource) {
        super(context, mediationNetworkName, networkSettings, adInfo, isTesting, location, bannerWidth, bannerHeight, adSource);
    }
}
