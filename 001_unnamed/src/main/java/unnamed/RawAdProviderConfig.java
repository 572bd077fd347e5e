package unnamed;

import org.json.JSONObject;

/**
 * One provider entry of the legacy ad config as received: its type, ids, enabled flag, the name
 * of its request context and its own JSON, which LegacyAdProviderConfig.parse reads by type.
 */
public class RawAdProviderConfig {
    public final String type;
    public final String accessId;
    public final String bundleId;
    public final boolean enabled;
    public final ElementRecord name;
    public final JSONObject json;

    public RawAdProviderConfig(String type, String accessId, String bundleId, boolean enabled,
                               ElementRecord name, JSONObject json) {
        this.type = type;
        this.accessId = accessId;
        this.bundleId = bundleId;
        this.enabled = enabled;
        this.name = name;
        this.json = json;
    }
}
