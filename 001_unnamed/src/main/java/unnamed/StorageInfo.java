package unnamed;

/**
 * A stats message (the report's storage info, field 49), filled through its fields.
 */
public class StorageInfo extends StatsRecord {
    public StorageInfo() {
        super(0);
    }
}
