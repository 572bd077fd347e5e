/*
 * Immutable event that records two prices for one placement and ad source, the price of the
 * selected ad and the price of the inferior one, both stored unchanged.
 */
package com.opera.android.ads.events;

import unnamed.PlacementAdEvent;
import unnamed.PlacementConfig;

public class AdInferiorSelectedEvent extends PlacementAdEvent {

    public final double selectedPrice;
    public final double inferiorPrice;

    public AdInferiorSelectedEvent(PlacementConfig placementConfig, long adSourceId,
                                   double selectedPrice, double inferiorPrice) {
        super(placementConfig, adSourceId);
        this.selectedPrice = selectedPrice;
        this.inferiorPrice = inferiorPrice;
    }
}
