/*
 * Immutable event for a finished ad request, holding request id, result and a short summary of the
 * response.
 */
package com.opera.android.ads.events;

import unnamed.AdRequestResult;
import unnamed.StreamUtils;
import unnamed.PlacementAdEvent;
import unnamed.PlacementConfig;

public class AdRequestFinishEvent extends PlacementAdEvent {
    public final long requestId;
    public final AdRequestResult result;
    public final String responseSummary;

    public AdRequestFinishEvent(PlacementConfig placementConfig, long adSourceId, long requestId,
                                AdRequestResult result, String responseSummary) {
        super(placementConfig, adSourceId);
        this.requestId = requestId;
        this.result = result;
        // A null summary stays null; any other is cut by StreamUtils.truncate with a limit of 20.
        this.responseSummary = responseSummary != null ? StreamUtils.truncate(responseSummary, 20) : null;
    }
}
