package unnamed;

/**
 * A stats message (the report's location info, field 24), filled through its fields.
 */
public class ModuleDef extends StatsRecord {
    public ModuleDef() {
        super(0);
    }
}
