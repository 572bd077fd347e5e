package unnamed;

/**
 * A legacy ads event: the placement, the provider (null when none served the slot), the ad unit
 * (may be null) and where the ad was requested.
 */
public abstract class LegacyAdEvent implements LegacyPlacementEvent {
    public final String placementId;
    public final AdProvider adInfo;
    public final String adUnitId;
    public final ElementRecord requestContext;

    public LegacyAdEvent(String placementId, AdProvider adInfo, String adUnitId,
            ElementRecord requestContext) {
        this.placementId = placementId;
        this.adInfo = adInfo;
        this.adUnitId = adUnitId;
        this.requestContext = requestContext;
    }

    @Override
    public AdProvider getAdProvider() {
        return adInfo;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ElementRecord getRequestContext() {
        return requestContext;
    }
}
