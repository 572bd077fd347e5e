package unnamed;

/**
 * A stats message (deeplink stats), fields 0 to 3.
 */
public class DeeplinkStats extends StatsRecord {
    public DeeplinkStats() {
        super(4);
    }
}
