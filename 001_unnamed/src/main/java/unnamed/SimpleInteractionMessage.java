package unnamed;

/**
 * A stats message (simple interaction message), fields 0 to 1.
 */
public class SimpleInteractionMessage extends StatsRecord {
    public SimpleInteractionMessage() {
        super(2);
    }
}
