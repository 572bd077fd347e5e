/*
 * Event marking the start of an ad request; it adds nothing to PlacementAdEvent.
 */
package com.opera.android.ads.events;

import unnamed.PlacementAdEvent;
import unnamed.PlacementConfig;

public class AdRequestStartEvent extends PlacementAdEvent {
    public AdRequestStartEvent(PlacementConfig placementConfig, long adSourceId) {
        super(placementConfig, adSourceId);
    }
}
