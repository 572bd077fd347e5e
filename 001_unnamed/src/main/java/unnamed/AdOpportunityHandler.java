package unnamed;

import com.opera.android.ads.events.AdOpportunityMissedEvent;
import com.opera.android.ads.events.legacy.MissedAdOpportunityEvent;

/**
 * Forwards the ad events of one ad unit to the reporter and reports missed ad opportunities.
 */
public class AdOpportunityHandler implements AdEventListener2 {

    public final AdEventReporter missedEventSink;

    public final AdPlacement adUnit;

    public final AdAvailabilityListener listener;

    public AdOpportunityHandler(AdEventReporter missedEventSink, AdPlacement adUnit, AdAvailabilityListener listener) {
        this.missedEventSink = missedEventSink;
        this.adUnit = adUnit;
        this.listener = listener;
    }

    @Override
    public void onOpportunityMissed() {
        AdEventReporter reporter = missedEventSink;
        AdPlacement unit = adUnit;
        // Availability is read once, so the stats and the new event record the same value.
        boolean available = reporter.availability.snapshot().isAvailable();
        reporter.missStats.forKey(unit.id).record(available);
        EventBus.post(new MissedAdOpportunityEvent("ADS_2.0_MISSED_OPPORTUNITY",
                AdEventReporter.legacyParams(unit)));
        AdSpace adSpace = reporter.adSpace;
        // The new event needs an ad space; without one, only the legacy event is posted.
        if (adSpace != null) {
            EventBus.post(new AdOpportunityMissedEvent(adSpace, unit, reporter.origin.get(), available));
        }
    }

    @Override
    public void onImpression(AdData ad) {
        missedEventSink.onAdImpression(ad, adUnit);
    }

    @Override
    public void onFilled(AdData ad) {
        missedEventSink.onAdFilled(adUnit, ad);
    }

    @Override
    public void onClicked(AdData ad) {
        ((AdAvailabilityController) listener).updateAdState();
        missedEventSink.onAdClicked(ad, adUnit);
    }
}
