/*
 * Legacy event for the response to an ad request, holding the request id and one of four
 * ResponseStatus outcomes.
 */
package com.opera.android.ads.events.legacy;

import unnamed.AdProvider;
import unnamed.ElementRecord;
import unnamed.LegacyAdEvent;

public final class AdResponseEvent extends LegacyAdEvent {

	public enum ResponseStatus {
		SUCCESSFUL,
		FAILED_GENERIC,
		FAILED_NO_FILL,
		DUPLICATE
	}

	public final long requestId;
	public final ResponseStatus status;

	public AdResponseEvent(String placementId, AdProvider adInfo, long requestId,
						   ResponseStatus status, String errorMessage) {
		// The short form has no ad unit, so it passes null and ElementRecord.DEFAULT; the longer
		// constructor passes the caller's ad unit id and context instead.
		super(placementId, adInfo, null, ElementRecord.DEFAULT);
		this.requestId = requestId;
		this.status = status;
	}

	public AdResponseEvent(String placementId, AdProvider adInfo, long requestId,
						   ResponseStatus status, String errorMessage,
						   String adUnitId, ElementRecord requestContext) {
		super(placementId, adInfo, adUnitId, requestContext);
		this.requestId = requestId;
		this.status = status;
	}
}
