package unnamed;

/**
 * A stats message (youtube record), fields 0 to 2.
 */
public class YoutubeRecord extends StatsRecord {
    public YoutubeRecord() {
        super(3);
    }
}
