package unnamed;

import java.util.Set;

/**
 * One placement of the ad config: which provider fills it under which key, for which spaces,
 * at what expected price, and how long its ads may stay cached.
 */
public class PlacementConfig {
    public final String accessId;
    public final String abGroup;
    public final double averageEcpmInUsd;
    public final double ecpmModifierInUsd;
    public final long id;
    public final String key;
    public final String provider;
    public final Set<AdPlacement> spaces;
    public final PlacementSource type;
    public final int cacheTimeoutMinutes;
    public final ProviderConfig providerConfig;
    public AdFormat adFormat;
    public AdBid bidConfig;

    public PlacementConfig(String accessId, String abGroup, double averageEcpmInUsd,
            double ecpmModifierInUsd, long id, String key, String provider,
            Set<AdPlacement> spaces, PlacementSource type, int cacheTimeoutMinutes,
            ProviderConfig providerConfig) {
        this.accessId = accessId;
        this.abGroup = abGroup;
        this.averageEcpmInUsd = averageEcpmInUsd;
        this.ecpmModifierInUsd = ecpmModifierInUsd;
        this.id = id;
        this.key = key;
        this.provider = provider;
        this.spaces = spaces;
        this.type = type;
        this.cacheTimeoutMinutes = cacheTimeoutMinutes;
        this.providerConfig = providerConfig;
    }

    public enum PlacementSource {
        ONLINE,
        SDK,
        RTB,
        WEBVIEW_TAG
    }
}
