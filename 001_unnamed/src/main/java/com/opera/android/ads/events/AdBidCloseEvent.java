/*
 * Immutable event for a bid closing, holding its bid id, price and closed flag next to the
 * placement config and ad source id given to PlacementAdEvent.
 */
package com.opera.android.ads.events;

import unnamed.PlacementAdEvent;
import unnamed.PlacementConfig;

public class AdBidCloseEvent extends PlacementAdEvent {
	public final long bidId;
	public final double price;
	public final boolean closed;

	public AdBidCloseEvent(PlacementConfig placementConfig, long adSourceId, long bidId, double price,
						   boolean closed) {
		super(placementConfig, adSourceId);
		this.bidId = bidId;
		this.price = price;
		this.closed = closed;
	}
}
