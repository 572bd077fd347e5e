package unnamed;

/**
 * A stats message (network probe stats), fields 0 to 6.
 */
public class NetworkProbeStats extends StatsRecord {
    public NetworkProbeStats() {
        super(7);
    }
}
