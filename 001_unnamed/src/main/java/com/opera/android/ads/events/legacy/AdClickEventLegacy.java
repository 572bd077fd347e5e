/*
 * Legacy click event for an ad; both constructors pass the same values to LegacyAdActionEvent, and
 * the one without a callback passes null for it.
 */
package com.opera.android.ads.events.legacy;

import unnamed.AdData;
import unnamed.ElementRecord;
import unnamed.LegacyAdActionEvent;

public final class AdClickEventLegacy extends LegacyAdActionEvent {

    public AdClickEventLegacy(AdData adData, boolean cached,
                              ElementRecord requestContext) {
        super(adData, null, requestContext, cached);
    }

    public AdClickEventLegacy(AdData adData, String callback, boolean cached,
                              ElementRecord requestContext) {
        super(adData, callback, requestContext, cached);
    }
}
