/*
 * Immutable record of an image request that got no image, built from the ImageAdRequest and the
 * target to report back to. It exposes the placement and ad provider through LegacyPlacementEvent
 * and the rest through plain getters.
 */
package com.opera.android.ads.events.legacy;

import unnamed.AdProvider;
import unnamed.AdRequestTarget;
import unnamed.ElementRecord;
import unnamed.ImageAdRequest;
import unnamed.LegacyPlacementEvent;

public class MissingAdImageEvent implements LegacyPlacementEvent {

    public final String adUnitId;
    public final String placementId;
    public final AdProvider adInfo;
    public final ElementRecord requestContext;
    public final AdRequestTarget callback;

    /**
     * Fields are copied from the request at construction, so later changes to the request's fields
     * are not seen; its key becomes placementId.
     */
    public MissingAdImageEvent(ImageAdRequest adRequest, AdRequestTarget callback) {
        this.adUnitId = adRequest.adUnitId;
        this.placementId = adRequest.key;
        this.adInfo = adRequest.provider;
        this.requestContext = adRequest.requestContext;
        this.callback = callback;
    }

    @Override
	public AdProvider getAdProvider() {
    	return adInfo;
	}

    public AdRequestTarget getCallback() {
        return callback;
    }

    public ElementRecord getRequestContext() {
        return requestContext;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
