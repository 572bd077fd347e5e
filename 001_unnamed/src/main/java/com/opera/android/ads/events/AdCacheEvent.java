package com.opera.android.ads.events;

import unnamed.CacheEventType;
import unnamed.AdPlacement;
import unnamed.PlacementAdEvent;
import unnamed.PlacementConfig;

/**
 * Records what happened to a cached ad, with its price and request source.
 */
public class AdCacheEvent extends PlacementAdEvent {

    public final double price;
    public final CacheEventType format;
    public final AdPlacement placement;

    public AdCacheEvent(PlacementConfig placementConfig, long adSourceId, double price,
                        CacheEventType format, AdPlacement placement) {
        super(placementConfig, adSourceId);
        this.price = price;
        this.format = format;
        this.placement = placement;
    }
}
