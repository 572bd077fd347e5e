/*
 * Legacy impression event for an ad; both constructors pass the same values to
 * LegacyAdActionEvent, with a null callback when none is given.
 */
package com.opera.android.ads.events.legacy;

import unnamed.AdData;
import unnamed.ElementRecord;
import unnamed.LegacyAdActionEvent;

public final class AdImpressionEventLegacy extends LegacyAdActionEvent {

    public AdImpressionEventLegacy(AdData adData, ElementRecord requestContext,
                                   boolean cached) {
        super(adData, null, requestContext, cached);
    }

    public AdImpressionEventLegacy(AdData adData, String callback, ElementRecord requestContext,
                                   boolean cached) {
        super(adData, callback, requestContext, cached);
    }
}
