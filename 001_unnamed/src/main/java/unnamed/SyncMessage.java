package unnamed;

/**
 * Field 38 of the client config: field 2 holds whether the system syncs accounts automatically.
 */
public class SyncMessage extends StatsRecord {
    public SyncMessage() {
        super(3);
    }
}
