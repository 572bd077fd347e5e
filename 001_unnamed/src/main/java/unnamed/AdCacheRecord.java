package unnamed;

/**
 * A stats container (ad cache record); its fields are declared as they are set.
 */
public class AdCacheRecord extends StatsRecord {
    public AdCacheRecord() {
        super(0);
    }
}
