package unnamed;

import java.util.Set;

/**
 * The client parameters of an ad config: request backoff and limits, how long the config stays
 * valid, the server's general values, slot replacement, duplicate handling and the domains that
 * may read client info.
 */
public final class ItemOrder {
    public final BackoffSettings backoff;
    public final int maxCachedAdCount;
    public final int maxConcurrentRequestCount;
    public final long rtbBidTimeoutMs;
    public final RequestPolicy requestPolicy;
    public final GeneralParams generalParams;
    public final long timeToReplaceInMs;
    public final CacheLimits cacheLimits;
    public final Set<String> clientInfoDomainWhitelist;

    public ItemOrder(int backOffInitialIntervalInMillis, int backOffMaxIntervalInMillis,
            double backOffMultiplier, int maxCachedAdCount, int maxConcurrentRequestCount,
            int maxOpportunityCount, int maxTimeInMillis, long rtbBidTimeoutMs, String ipCountry,
            long timeToReplaceInMs, String serverAbGroup, int duplicatesPreloaded,
            int duplicatesPreloadValidityMs, int duplicatesDisplayed,
            int duplicatesDisplayedValidityMs, Set<String> clientInfoDomainWhitelist) {
        this.backoff = new BackoffSettings(backOffInitialIntervalInMillis,
                backOffMaxIntervalInMillis, backOffMultiplier);
        this.maxCachedAdCount = maxCachedAdCount;
        this.maxConcurrentRequestCount = maxConcurrentRequestCount;
        this.rtbBidTimeoutMs = rtbBidTimeoutMs;
        this.requestPolicy = new RequestPolicy(maxTimeInMillis, maxOpportunityCount);
        this.generalParams = new GeneralParams(ipCountry, serverAbGroup);
        this.timeToReplaceInMs = timeToReplaceInMs;
        this.cacheLimits = new CacheLimits(duplicatesPreloaded, duplicatesPreloadValidityMs,
                duplicatesDisplayed, duplicatesDisplayedValidityMs);
        this.clientInfoDomainWhitelist = clientInfoDomainWhitelist;
    }

    public static final class BackoffSettings {
        public final long initialDelay;
        public final long maxDelay;
        public final double factor;

        public BackoffSettings(long initialDelay, long maxDelay, double factor) {
            this.initialDelay = initialDelay;
            this.maxDelay = maxDelay;
            this.factor = factor;
        }
    }

    /**
     * A config is reloaded once refreshInterval ms have passed since it was stamped, or once
     * maxRetries ad opportunities were counted against it.
     */
    public static final class RequestPolicy {
        public final long refreshInterval;
        public final int maxRetries;

        public RequestPolicy(long refreshInterval, int maxRetries) {
            this.refreshInterval = refreshInterval;
            this.maxRetries = maxRetries;
        }
    }

    public static final class GeneralParams {
        public final String ipCountry;
        public final String abGroup;

        public GeneralParams(String ipCountry, String abGroup) {
            this.ipCountry = ipCountry;
            this.abGroup = abGroup;
        }
    }

    /**
     * How many preloaded and displayed ads are remembered to spot duplicates, and for how long.
     */
    public static final class CacheLimits {
        public final int cacheMin;
        public final int cacheMax;
        public final int shownMin;
        public final int shownMax;

        public CacheLimits(int cacheMin, int cacheMax, int shownMin, int shownMax) {
            this.cacheMin = cacheMin;
            this.cacheMax = cacheMax;
            this.shownMin = shownMin;
            this.shownMax = shownMax;
        }
    }

    /**
     * One cached ad as the caches order it: its value, how often it was shown and the order it
     * arrived in.
     */
    public static final class OrderItem {
        public final int value;
        public final int count;
        public final int order;

        public OrderItem(int value, int count, int order) {
            this.value = value;
            this.count = count;
            this.order = order;
        }
    }
}
