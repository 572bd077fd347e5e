package unnamed;

/**
 * Field 35 of the client config, created on first access.
 */
public class Field35Message extends StatsRecord {
    public Field35Message() {
        super(0);
    }
}
