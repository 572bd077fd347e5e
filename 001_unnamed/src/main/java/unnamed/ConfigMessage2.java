package unnamed;

/**
 * A stats message (the device info the report's display data holds in field 10), filled through its fields.
 */
public class ConfigMessage2 extends StatsRecord {
    public ConfigMessage2() {
        super(0);
    }
}
