package unnamed;

/**
 * A stats message (the report's tag store and a bundle's item list entries), filled through its fields.
 */
public class TypeRecord extends StatsRecord {
    public TypeRecord() {
        super(0);
    }
}
