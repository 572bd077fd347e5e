package unnamed;

/**
 * Field 52 of the client config, created on first access.
 */
public class Metadata2 extends StatsRecord {
    public Metadata2() {
        super(0);
    }
}
