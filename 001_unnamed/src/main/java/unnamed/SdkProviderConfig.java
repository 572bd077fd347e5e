package unnamed;

/**
 * A provider config filled by a third-party ad SDK under its own placement key.
 */
public class SdkProviderConfig extends LegacyAdProviderConfig {
    public SdkProviderConfig(String accessId, String bundleId, String providerName, AdProvider provider,
                             AdFormat format, String sdkPlcKey, int rank, boolean enabled, ElementRecord name,
                             String bidEndpoint, int validity) {
        super(accessId, bundleId, providerName, provider, format, sdkPlcKey, rank, enabled, name,
            bidEndpoint, validity);
    }
}
