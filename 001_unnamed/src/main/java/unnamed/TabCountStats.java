package unnamed;

/**
 * Field 45 of the client config: six tab counts (longs), fields 0 to 5.
 */
public class TabCountStats extends StatsRecord {
    public TabCountStats() {
        super(6);
    }
}
