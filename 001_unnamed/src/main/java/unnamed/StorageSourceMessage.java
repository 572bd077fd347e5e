package unnamed;

/**
 * A stats message (storage source message), fields 0 to 2.
 */
public class StorageSourceMessage extends StatsRecord {
    public StorageSourceMessage() {
        super(3);
    }
}
