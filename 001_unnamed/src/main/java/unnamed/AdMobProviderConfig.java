package unnamed;

/**
 * An SDK provider config that bids: how many seconds to wait before the next bid after a won and
 * after a failed one.
 */
public class AdMobProviderConfig extends SdkProviderConfig {
    public final int successBackoff;
    public final int failureBackoff;
    public final String placementId;
    public final String requestId;
    public final String adUnitId;
    public final String bidSource;
    public final int bidTimeoutSeconds;
    public final int retryIntervalSeconds;
    // A default nothing sets yet.
    public BidListener bidListener;

    public AdMobProviderConfig(String accessId, String bundleId, String providerName, AdProvider provider,
                               AdFormat format, String sdkPlcKey, int rank, boolean enabled, ElementRecord name,
                               String bidEndpoint, int validity, int successBackoff, int failureBackoff) {
        super(accessId, bundleId, providerName, provider, format, sdkPlcKey, rank, enabled, name,
            bidEndpoint, validity);
        this.successBackoff = successBackoff;
        this.failureBackoff = failureBackoff;
        this.placementId = sdkPlcKey;
        this.requestId = accessId;
        this.adUnitId = bundleId;
        this.bidSource = provider.sourceName;
        this.bidTimeoutSeconds = successBackoff;
        this.retryIntervalSeconds = failureBackoff;
    }
}
