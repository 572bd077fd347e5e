package unnamed;

import java.util.Set;

/**
 * A placement whose ads come from a tag page opened in a web view at tagOpenUrl.
 */
public class TagPlacementConfig extends PlacementConfig {
    public final String tagOpenUrl;

    public TagPlacementConfig(String accessId, String abGroup, double averageEcpmInUsd,
                              double ecpmModifierInUsd, long id, String key, String provider,
                              Set<AdPlacement> spaces, PlacementSource type, int cacheTimeoutMinutes,
                              ProviderConfig providerConfig, String tagOpenUrl) {
        super(accessId, abGroup, averageEcpmInUsd, ecpmModifierInUsd, id, key, provider, spaces, type,
            cacheTimeoutMinutes, providerConfig);
        this.tagOpenUrl = tagOpenUrl;
    }
}
