package unnamed;

/**
 * A stats message (the report's network info, field 12), filled through its fields.
 */
public class NetworkInfo extends StatsRecord {
    public NetworkInfo() {
        super(0);
    }
}
