package unnamed;

/**
 * A stats message (module record), fields 0 to 0.
 */
public class ModuleRecord extends StatsRecord {
    public ModuleRecord() {
        super(1);
    }
}
