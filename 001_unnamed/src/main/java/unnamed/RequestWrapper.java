/*
 * Adapts a GbNativeAdRequest to BaseAdItem: the constructor hands the request's fields to the base
 * class, and the overrides answer tags, name, labels, type, format and size straight from the
 * request.
 */
package unnamed;

import java.util.List;

public class RequestWrapper extends BaseAdItem {

    public final GbNativeAdRequest request;

    public RequestWrapper(final GbNativeAdRequest request, String id) {
        // Only IMAGE requests pass their image URL; others pass an empty string.
        super(request.title, request.body, request.sourceName, request.adType == GbMediaType.IMAGE ? request.imageUrl : "", request.landingUrl, id, request.trackingInfo, request.category, request);
        this.request = request;
    }

    public static BaseAdItem create(final GbNativeAdRequest request, final int subtype) {
        // Request id 42 with subtype 3 gives the id 42,3, so one request yields a distinct id per
        // subtype.
        return new RequestWrapper(request, request.id + "," + subtype);
    }

    @Override
    public boolean isDisabled() {
        return super.isDisabled() || !request.isReady();
    }

    @Override
    public List<String> getTags() {
        return request.tags;
    }

    @Override
    public String getName() {
        return request.name2;
    }

    @Override
    public List<String> getLabels() {
        return request.labels;
    }

    @Override
    public AdTypeMapper getType() {
        return request.itemType;
    }

    @Override
    public AdFormat getFormat() {
        return request.format;
    }

    @Override
    public int getMaxSize() {
        return request.maxSize;
    }

    @Override
    public boolean isStored() {
        return request.itemType == AdTypeMapper.STORE;
    }
}
