package unnamed;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The parsed ad config: the server's JSON as received, the time it was stamped with, its access
 * id, the placements, the spaces and the per-provider settings.
 */
public final class Credentials {
    public final String json;
    public final long timestamp;
    public final String accessId;
    public final List<PlacementConfig> placements;
    public final List<AdRequestBase> spaces;
    public final Map<AdProvider, ProviderConfig> providers;
    public final ItemOrder settings;

    public Credentials(String json, long timestamp, String accessId,
            List<PlacementConfig> placements, List<AdRequestBase> spaces,
            Map<AdProvider, ProviderConfig> providers, ItemOrder settings) {
        this.json = json;
        this.timestamp = timestamp;
        this.accessId = accessId;
        this.placements = placements;
        this.spaces = spaces;
        this.providers = providers;
        this.settings = settings;
    }

    /**
     * The spaces this config defines.
     */
    public Set<AdPlacement> getSources() {
        Set<AdPlacement> sources = EnumSet.noneOf(AdPlacement.class);
        for (AdRequestBase space : spaces) {
            sources.add(space.source);
        }
        return sources;
    }

    /**
     * The first of a config's spaces or placements that serves placement, or null. The caller
     * casts it to the kind it expects.
     */
    @SuppressWarnings("unchecked")
    public static <T> T find(List<?> items, AdPlacement placement) {
        for (Object item : items) {
            if (item instanceof AdRequestBase && ((AdRequestBase) item).source == placement
                    || item instanceof PlacementConfig
                    && ((PlacementConfig) item).spaces.contains(placement)) {
                return (T) item;
            }
        }
        return null;
    }
}
