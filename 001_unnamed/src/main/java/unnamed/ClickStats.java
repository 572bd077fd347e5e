package unnamed;

/**
 * The stats counters: each UI action or event counts one more in its own field, 0 to 136.
 */
public class ClickStats extends StatsRecord {
    public ClickStats() {
        super(137);
    }
}
