package unnamed;

/**
 * A stats message (item record).
 */
public class ItemRecord extends StatsRecord {
    public ItemRecord() {
        super(0);
    }
}
