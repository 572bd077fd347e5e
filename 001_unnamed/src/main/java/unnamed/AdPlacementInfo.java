/*
 * Holder for an ad placement: its id, an AdProvider returned by getAdSize, a name, and an
 * ElementRecord returned by getLoader. All fields are final and set only in the constructor.
 */
package unnamed;

public class AdPlacementInfo implements PlacementInfo {
    public final AdProvider adSize;
    public final ElementRecord loader;
    public final String name;
    public final String placementId;

    public AdPlacementInfo(String placementId, AdProvider adProvider, String name, ElementRecord elementRecord) {
        this.placementId = placementId;
        this.adSize = adProvider;
        this.name = name;
        this.loader = elementRecord;
    }

    @Override // unnamed.PlacementInfo
    public AdProvider getAdSize() {
        return this.adSize;
    }

    public ElementRecord getLoader() {
        return this.loader;
    }

    public String getName() {
        return this.name;
    }

    @Override // unnamed.PlacementInfo
    public String getPlacementId() {
        return this.placementId;
    }
}
