package unnamed;

import com.opera.android.ads.events.AdOpportunityMissedEvent;
import com.opera.android.ads.events.legacy.MissedAdOpportunityEvent;

/**
 * Forwards the ad events of one ad unit to the reporter and reports missed ad opportunities.
 */
public class AdOpportunityHandler implements AdOpportunityListener {

    public final AdEventReporter missedEventSink;

    public final AdPlacement adUnit;

    public final InterstitialController listener;

    public AdOpportunityHandler(AdEventReporter missedEventSink, AdPlacement adUnit, InterstitialController listener) {
        this.missedEventSink = missedEventSink;
        this.adUnit = adUnit;
        this.listener = listener;
    }

    @Override
    public void onOpportunityMissed() {
        AdEventReporter reporter = missedEventSink;
        AdPlacement unit = adUnit;
        // Availability is read once, so the legacy and the new event record the same value.
        boolean available = listener.getAvailability() == AdAvailability.AVAILABLE;
        EventBus.post(new MissedAdOpportunityEvent("ADS_2.0_MISSED_OPPORTUNITY",
                AdEventReporter.toEventType(unit)));
        Credentials adSpace = reporter.adListener;
        // The new event needs a config; without one, only the legacy event is posted.
        if (adSpace != null) {
            EventBus.post(new AdOpportunityMissedEvent(adSpace, unit, reporter.clock.currentTime(), available));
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
