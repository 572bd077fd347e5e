package unnamed;

/**
 * A value of the client config's map field 18, keyed by placement id; field 3 lists its items.
 */
public class BundleDef extends StatsRecord {
    public BundleDef() {
        super(4);
    }

    /** The model's placement record: the provider that fills the placement. */
    public StatsRecord getSubMessage(AnalyticsComponentFactory factory) {
        return record(0, () -> new StatsRecord(0));
    }
}
