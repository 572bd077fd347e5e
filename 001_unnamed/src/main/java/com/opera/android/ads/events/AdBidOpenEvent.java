/*
 * Immutable event for a bid being opened, holding bid id and price; the config and the long
 * argument go straight to PlacementAdEvent.
 */
package com.opera.android.ads.events;

import unnamed.PlacementAdEvent;
import unnamed.PlacementConfig;

public class AdBidOpenEvent extends PlacementAdEvent {
    public final long bidId;
    public final double price;

    public AdBidOpenEvent(PlacementConfig placementConfig, long timestamp, long bidId, double price) {
        super(placementConfig, timestamp);
        this.bidId = bidId;
        this.price = price;
    }
}
