package unnamed;

/**
 * A stats container (the features' stats): the network check and free music records among its fields.
 */
public class FeatureStats extends StatsRecord {
    public FeatureStats() {
        super(0);
    }

    /** The network checks (captive portal found or not). */
    public StatsRecord networkStats(AnalyticsComponentFactory factory) {
        return record(0, () -> new StatsRecord(0));
    }

    /** The free music downloads, playback and onboarding. */
    public StatsRecord freeMusicStats(AnalyticsComponentFactory factory) {
        return record(1, () -> new StatsRecord(0));
    }

    /** The free music files exchanged by file sharing, sent and received. */
    public StatsRecord fileSharingStats(AnalyticsComponentFactory factory) {
        return record(2, () -> new StatsRecord(0));
    }
}
