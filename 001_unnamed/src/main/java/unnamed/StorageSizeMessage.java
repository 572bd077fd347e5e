package unnamed;

/**
 * A stats message (storage size message).
 */
public class StorageSizeMessage extends StatsRecord {
    public StorageSizeMessage() {
        super(0);
    }
}
