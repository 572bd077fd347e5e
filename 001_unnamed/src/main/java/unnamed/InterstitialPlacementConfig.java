/*
 * Placement config for interstitial ads. It passes all shared settings to PlacementConfig, then
 * sets the ad format to interstitial and stores the ad unit id.
 */
package unnamed;

import java.util.Set;

public class InterstitialPlacementConfig extends PlacementConfig {

    public String adUnitId;

    public InterstitialPlacementConfig(String id,
                           String title,
                           double ctr,
                           double ecpm,
                           long ttl,
                           String advertiser,
                           String rules,
                           Set<AdPlacement> adRequests,
                           PlacementConfig.PlacementSource adSource,
                           int maxVideoTime,
                           ProviderConfig videoParams,
                           String adUnitId
    ) {
        super(id, title, ctr, ecpm, ttl, advertiser, rules,
                adRequests, adSource, maxVideoTime, videoParams);
        // This assignment comes after the super call, so interstitial replaces any format the base
        // constructor set.
        this.adFormat = AdFormat.INTERSTITIAL;
        this.adUnitId = adUnitId;
    }
}
