/*
 * Immutable event for a failed bid open, holding the bid id, a BidFailureReason and a message as
 * given, next to the placement config and ad source id passed to PlacementAdEvent.
 */
package com.opera.android.ads.events;

import unnamed.BidFailureReason;
import unnamed.PlacementAdEvent;
import unnamed.PlacementConfig;

public class AdBidOpenFailureEvent extends PlacementAdEvent {
    public final long bidId;
    public final BidFailureReason error;
    public final String message;

    public AdBidOpenFailureEvent(PlacementConfig placementConfig, long adSourceId, long bidId,
                                 BidFailureReason error, String message) {
        super(placementConfig, adSourceId);
        this.bidId = bidId;
        this.error = error;
        this.message = message;
    }
}
