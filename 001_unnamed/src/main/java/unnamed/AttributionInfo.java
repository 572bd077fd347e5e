package unnamed;

/**
 * Field 0 of the client config's merge entry: the install attribution strings.
 */
public class AttributionInfo extends StatsRecord {
    public AttributionInfo() {
        super(4);
    }
}
