package unnamed;

/**
 * A stats message (the report's blob cache, field 37), filled through its fields.
 */
public class BlobCache extends StatsRecord {
    public BlobCache() {
        super(0);
    }
}
