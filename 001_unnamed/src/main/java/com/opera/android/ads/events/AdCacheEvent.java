package com.opera.android.ads.events;

import unnamed.AdFormat;
import unnamed.AdPlacement;
import unnamed.PlacementAdEvent;
import unnamed.PlacementConfig;

/**
 * Records an ad being cached, with its price, format and request source.
 */
public class AdCacheEvent extends PlacementAdEvent {

    public final double price;
    public final AdFormat format;
    public final AdPlacement placement;

    public AdCacheEvent(PlacementConfig placementConfig, long adSourceId, double price,
                        AdFormat format, AdPlacement placement) {
        super(placementConfig, adSourceId);
        this.price = price;
        this.format = format;
        this.placement = placement;
    }
}
