/*
 * Counts ad opportunities, shown ads and clicked ads in a keyed accumulator, and keeps cache-miss
 * counts in a nested accumulator of the same kind, stored as the value for
 * MISSED_OPPORTUNITY_INFO. Both accumulators share one notifier. recordCacheMiss updates both
 * levels in one call, and fromSample reloads each level from JSON with that level's own key set.
 */
package unnamed;

public class AdMetrics extends KeyedMetricAccumulator<AdMetrics.AdStat> {
    public final CacheMissMetrics cacheMissMetrics;

    public enum AdStat {
        CLICKED_AD_COUNT("clickedAdCount"),
        // Nested stat corresponding to CacheMissMetrics.
        MISSED_OPPORTUNITY_INFO("missedOpportunityInfo"),
        OPPORTUNITY_COUNT("opportunityCount"),
        SHOWED_AD_COUNT("showedAdCount");
        public final String label;

        private AdStat(String aLabel) {
            label = aLabel;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public static enum CacheMissStat {
        CACHE_MISS_COUNT("cacheMissCount"),
        CACHE_MISS_AND_NO_NETWORK_COUNT("cacheMissAndNoNetworkCount");
        public final String label;

        private CacheMissStat(String aLabel) {
            label = aLabel;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public AdMetrics(ChangeNotifier notifier) {
        super(notifier);
        cacheMissMetrics = new CacheMissMetrics(notifier);
        // The nested counters are created first, so the nested accumulator is complete when it is
        // put into the outer map.
        for (final CacheMissStat ads : CacheMissStat.values()) {
            cacheMissMetrics.metrics.put(ads, new LongMetric());
        }
        metrics.put(AdStat.CLICKED_AD_COUNT, new LongMetric());
        metrics.put(AdStat.MISSED_OPPORTUNITY_INFO, cacheMissMetrics);
        metrics.put(AdStat.OPPORTUNITY_COUNT, new LongMetric());
        metrics.put(AdStat.SHOWED_AD_COUNT, new LongMetric());
    }

    @Override
    public void fromSample(final JsonElement log) {
        readFromJson(log, AdStat.values());
    }

    public void incrementClickedAdCount() {
        addLong(AdStat.CLICKED_AD_COUNT, 1L);
    }

    public void incrementOpportunityCount() {
        addLong(AdStat.OPPORTUNITY_COUNT, 1L);
    }

    public void incrementShowedAdCount() {
        addLong(AdStat.SHOWED_AD_COUNT, 1L);
    }

    public void recordCacheMiss(boolean networkAvailable) {
        // A cache miss also counts as an opportunity, so calling incrementOpportunityCount for the
        // same event as well would count it twice.
        addLong(AdStat.OPPORTUNITY_COUNT, 1L);
        // The two miss keys are exclusive: a miss with network goes to CACHE_MISS_COUNT and one
        // without goes to CACHE_MISS_AND_NO_NETWORK_COUNT, so total misses is their sum.
        cacheMissMetrics.addLong(
                networkAvailable
                        ? CacheMissStat.CACHE_MISS_COUNT
                        : CacheMissStat.CACHE_MISS_AND_NO_NETWORK_COUNT,
                1L);
    }

    public class CacheMissMetrics extends KeyedMetricAccumulator<CacheMissStat> {
        public CacheMissMetrics(ChangeNotifier notifier) {
            super(notifier);
        }

        @Override
        public void fromSample(JsonElement log) {
            readFromJson(log, CacheMissStat.values());
        }
    }
}
