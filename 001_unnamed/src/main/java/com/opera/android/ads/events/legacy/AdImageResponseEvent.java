/*
 * Legacy event for an image arriving for an ad request, holding the image id.
 */
package com.opera.android.ads.events.legacy;

import unnamed.CachedRequest;
import unnamed.ElementRecord;
import unnamed.ImageAdRequest;
import unnamed.LegacyAdEvent;

public final class AdImageResponseEvent extends LegacyAdEvent {

    public final long imageId;

    public AdImageResponseEvent(CachedRequest adRequest, long imageId) {
        // A cached request supplies only key and provider, so the ad unit id is null and the
        // context is ElementRecord.DEFAULT.
        super(adRequest.key, adRequest.provider, null, ElementRecord.DEFAULT);
        this.imageId = imageId;
    }

    public AdImageResponseEvent(ImageAdRequest adRequest, long imageId) {
        super(adRequest.key, adRequest.provider, adRequest.adUnitId, adRequest.requestContext);
        this.imageId = imageId;
    }
}
