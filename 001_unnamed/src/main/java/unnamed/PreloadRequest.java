package unnamed;

/**
 * Asks a provider to load an ad for a slot ahead of its showing: the slot's unit id and format.
 */
public class PreloadRequest {
    public final String unitId;
    public final AdRequestTarget format;

    public PreloadRequest(String unitId, AdRequestTarget format) {
        this.unitId = unitId;
        this.format = format;
    }
}
