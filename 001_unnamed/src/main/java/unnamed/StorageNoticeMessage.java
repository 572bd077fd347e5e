package unnamed;

/**
 * A stats message (storage notice message), fields 0 to 2.
 */
public class StorageNoticeMessage extends StatsRecord {
    public StorageNoticeMessage() {
        super(3);
    }
}
