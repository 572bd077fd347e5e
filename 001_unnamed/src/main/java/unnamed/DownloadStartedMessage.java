package unnamed;

/**
 * A stats message (download started message), fields 0 to 1.
 */
public class DownloadStartedMessage extends StatsRecord {
    public DownloadStartedMessage() {
        super(2);
    }
}
