package unnamed;

/**
 * An ad provider config that is only used while its feature flag is on.
 */
public abstract class FlaggedAdRequest extends CachedRequest {
    public final ProviderFlag providerFlag;

    public FlaggedAdRequest(String accessId, String bundleId, AdProvider provider, AdFormat converter,
                            String tag, OrderedItem policy, boolean enabled, String url, int validity,
                            ProviderFlag providerFlag) {
        super(accessId, bundleId, provider, converter, tag, policy, enabled, url, validity);
        this.providerFlag = providerFlag;
    }
}
