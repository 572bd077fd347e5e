/*
 * Legacy event for a missed ad opportunity that can carry the reason for the miss.
 */
package com.opera.android.ads.events.legacy;

import unnamed.AdProvider;
import unnamed.ElementRecord;
import unnamed.LegacyAdEvent;
import unnamed.MissReason;

public final class MissedAdOpportunityEvent extends LegacyAdEvent {

	public final MissReason missReason;

	/**
	 * This form records only placement and context; provider, ad unit id and missReason are all
	 * null, so getMissReason returns null.
	 */
	public MissedAdOpportunityEvent(String placementId, ElementRecord requestContext) {
		super(placementId, null, null, requestContext);
		this.missReason = null;
	}

	public MissedAdOpportunityEvent(String placementId, AdProvider adInfo,
									String adUnitId, MissReason missReason,
									ElementRecord requestContext) {
        super(placementId, adInfo, adUnitId, requestContext);

        this.missReason = missReason;
    }

	public MissReason getMissReason()
	{
		return missReason;
	}
}
