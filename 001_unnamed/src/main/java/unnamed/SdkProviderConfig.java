package unnamed;

/**
 * A provider config filled by a third-party ad SDK under its own placement key.
 */
public class SdkProviderConfig extends LegacyAdProviderConfig {
    public final String placement;
    public final AdFormat format;
    // Cache-key parts that no config sets yet.
    public String category;
    public String unitId;
    public String layout;
    public int count;

    public SdkProviderConfig(String accessId, String bundleId, String providerName, AdProvider provider,
                             AdFormat format, String sdkPlcKey, int rank, boolean enabled, ElementRecord name,
                             String bidEndpoint, int validity) {
        super(accessId, bundleId, providerName, provider, format, sdkPlcKey, rank, enabled, name,
            bidEndpoint, validity);
        this.placement = sdkPlcKey;
        this.format = format;
    }
}
