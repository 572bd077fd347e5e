package unnamed;

/**
 * Field 36 of the client config: three flags (0 to 2) and two strings (3 and 4).
 */
public class ProtoFlags extends StatsRecord {
    public ProtoFlags() {
        super(5);
    }
}
