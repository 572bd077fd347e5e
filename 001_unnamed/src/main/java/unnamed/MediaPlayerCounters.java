package unnamed;

/**
 * A stats message (media player counters).
 */
public class MediaPlayerCounters extends StatsRecord {
    public MediaPlayerCounters() {
        super(0);
    }
}
