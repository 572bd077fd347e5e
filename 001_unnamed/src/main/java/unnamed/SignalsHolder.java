package unnamed;

import com.opera.android.ads.events.legacy.AdClickEventLegacy;
import com.opera.android.ads.events.legacy.AdImpressionEventLegacy;

/**
 * Posts the impressions and clicks of an ad shown for a placement as legacy ad events, under the
 * given origin, where AdsManager tracks and reports them.
 */
public class SignalsHolder implements AdOpportunityListener {
    public final RemoteAdConfig.AdSlot placement;
    public final String origin;

    public SignalsHolder(RemoteAdConfig.AdSlot placement, String origin) {
        this.placement = placement;
        this.origin = origin;
    }

    @Override
    public void onOpportunityMissed() {
    }

    @Override
    public void onImpression(AdData ad) {
        EventBus.post(new AdImpressionEventLegacy(ad, origin, placement.category, true));
    }

    @Override
    public void onFilled(AdData ad) {
    }

    @Override
    public void onClicked(AdData ad) {
        EventBus.post(new AdClickEventLegacy(ad, origin, true, placement.category));
    }
}
