package unnamed;

/**
 * Three flags, fields 0 to 2 (field 30 of the client config's mixed message).
 */
public class BooleanTripleMessage extends StatsRecord {
    public BooleanTripleMessage() {
        super(3);
    }
}
