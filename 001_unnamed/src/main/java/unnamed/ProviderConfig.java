package unnamed;

/**
 * The per-provider settings of the ad config: how many requests may run at once, the cool-down
 * after a request, the back-off for duplicates and whether duplicates are refused.
 */
public class ProviderConfig {
    public final AdProvider provider;
    public final int maxConcurrentRequests;
    public final long cooldownMillis;
    public final BackoffPolicy backoff;
    public final boolean rejectDuplicates;

    public ProviderConfig(AdProvider provider, int maxConcurrentRequests, long cooldownMillis,
                          BackoffPolicy backoff, boolean rejectDuplicates) {
        this.provider = provider;
        this.maxConcurrentRequests = maxConcurrentRequests;
        this.cooldownMillis = cooldownMillis;
        this.backoff = backoff;
        this.rejectDuplicates = rejectDuplicates;
    }

    /**
     * No cool-down, no back-off and duplicates allowed.
     */
    public ProviderConfig(AdProvider provider, int maxConcurrentRequests) {
        this(provider, maxConcurrentRequests, 0, new BackoffPolicy(0, 0, 0), false);
    }
}
