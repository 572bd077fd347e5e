package unnamed;

/**
 * A stats container (storage stats); its fields are declared as they are set.
 */
public class StorageStats extends StatsRecord {
    public StorageStats() {
        super(0);
    }
}
