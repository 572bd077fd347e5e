package unnamed;

/**
 * A stats message (url stats).
 */
public class UrlStats extends StatsRecord {
    public UrlStats() {
        super(0);
    }
}
