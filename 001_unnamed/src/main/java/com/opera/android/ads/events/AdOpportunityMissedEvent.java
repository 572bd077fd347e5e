/*
 * Immutable event for a missed ad opportunity, holding the placement and whether it was filled.
 */
package com.opera.android.ads.events;

import unnamed.AdPlacement;
import unnamed.ConfigAdEvent;
import unnamed.Credentials;

public class AdOpportunityMissedEvent extends ConfigAdEvent {

    public final AdPlacement placement;
    public final boolean filled;

    public AdOpportunityMissedEvent(Credentials placementConfig, AdPlacement placement, long adSourceId,
                                    boolean filled) {
        // Reads accessId and the abGroup out of the credentials, so settings and generalParams
        // must be non-null here.
        super(placementConfig.accessId, placementConfig.settings.generalParams.abGroup, adSourceId);
        this.placement = placement;
        this.filled = filled;
    }
}
