package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

/**
 * What a mediation adapter is given to load one ad: the network's settings, the ad's extras and
 * the targeting flags.
 */
public class BaseAdRequest {
    public final Context context;
    public final String mediationNetworkName;
    public final Bundle networkSettings;
    public final Bundle adInfo;
    public final boolean isTesting;
    public final Location location;
    public final int bannerWidth;
    public final int bannerHeight;
    public final String adSource;

    public BaseAdRequest(Context context, String mediationNetworkName, Bundle networkSettings, Bundle adInfo,
                         boolean isTesting, Location location, int bannerWidth, int bannerHeight, String adSource) {
        this.context = context;
        this.mediationNetworkName = mediationNetworkName;
        this.networkSettings = networkSettings;
        this.adInfo = adInfo;
        this.isTesting = isTesting;
        this.location = location;
        this.bannerWidth = bannerWidth;
        this.bannerHeight = bannerHeight;
        this.adSource = adSource;
    }
}
