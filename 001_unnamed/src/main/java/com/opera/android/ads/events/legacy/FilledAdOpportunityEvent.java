/*
 * Legacy event for a filled ad opportunity; the shorter constructor passes a null ad unit id to
 * LegacyAdEvent.
 */
package com.opera.android.ads.events.legacy;

import unnamed.AdProvider;
import unnamed.ElementRecord;
import unnamed.LegacyAdEvent;

public final class FilledAdOpportunityEvent extends LegacyAdEvent {
	public FilledAdOpportunityEvent(String placementId, AdProvider adInfo,
									ElementRecord requestContext) {
		super(placementId, adInfo, null, requestContext);
	}

    public FilledAdOpportunityEvent(String placementId, AdProvider adInfo,
    		String adUnitId, ElementRecord requestContext) {
        super(placementId, adInfo, adUnitId, requestContext);
    }
}
