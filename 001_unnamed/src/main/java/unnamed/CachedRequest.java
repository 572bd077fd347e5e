package unnamed;

import java.util.Collections;

/**
 * One ad provider config of the ad config: which provider fills it in which format under which
 * placement key, its rank among the configs, and how many minutes its ads stay valid. As a
 * placement its key is the placement key and its cache timeout the validity.
 */
public abstract class CachedRequest extends PlacementConfig {
    public final String bundleId;
    public final AdProvider provider;
    public final AdFormat converter;
    public final String tag;
    public final OrderedItem policy;
    public final boolean enabled;
    public final String url;
    public final int validity;

    public CachedRequest(String accessId, String bundleId, AdProvider provider, AdFormat converter,
                         String tag, OrderedItem policy, boolean enabled, String url, int validity) {
        super(accessId, null, 0, 0, 0, tag, provider != null ? provider.name() : null,
            Collections.<AdPlacement>emptySet(), null, validity, null);
        this.bundleId = bundleId;
        this.provider = provider;
        this.converter = converter;
        this.tag = tag;
        this.policy = policy;
        this.enabled = enabled;
        this.url = url;
        this.validity = validity;
    }

    /**
     * A placement of the ad config as a request to its provider, in the given format: its key is
     * the provider's placement id, and an ad of it serves the placement's spaces at its price.
     */
    public CachedRequest(PlacementConfig placement, AdProvider provider, AdFormat format) {
        super(placement.accessId, placement.abGroup, placement.averageEcpmInUsd,
            placement.ecpmModifierInUsd, placement.id, placement.key, placement.provider,
            placement.spaces, placement.type, placement.cacheTimeoutMinutes, placement.providerConfig);
        this.bundleId = null;
        this.provider = provider;
        this.converter = format;
        this.tag = placement.key;
        this.policy = new AdRankLegacy(0);
        this.enabled = true;
        this.url = null;
        this.validity = placement.cacheTimeoutMinutes;
        this.adFormat = format;
        this.bidConfig = new AdBid(placement.averageEcpmInUsd + placement.ecpmModifierInUsd, 0);
    }
}
