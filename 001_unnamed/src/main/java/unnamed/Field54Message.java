package unnamed;

/**
 * Field 54 of the client config, created on first access.
 */
public class Field54Message extends StatsRecord {
    public Field54Message() {
        super(0);
    }
}
