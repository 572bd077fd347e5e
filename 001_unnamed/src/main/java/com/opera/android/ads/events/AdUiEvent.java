/*
 * Immutable event for a UI action on an ad, holding the action, placement, price and visibility.
 * The visibility is a boxed Boolean, so it can be null as well as true or false.
 */
package com.opera.android.ads.events;

import unnamed.AdPlacement;
import unnamed.AdUiAction;
import unnamed.PlacementAdEvent;
import unnamed.PlacementConfig;

public class AdUiEvent extends PlacementAdEvent {

    public final AdUiAction uiAction;
    public final Boolean visible;
    public final AdPlacement placement;
    public final double price;

    public AdUiEvent(AdUiAction uiAction, Boolean visible, PlacementConfig placementConfig,
                     long adSourceId, AdPlacement placement, double price) {
        super(placementConfig, adSourceId);
        this.uiAction = uiAction;
        this.visible = visible;
        this.placement = placement;
        this.price = price;
    }
}
