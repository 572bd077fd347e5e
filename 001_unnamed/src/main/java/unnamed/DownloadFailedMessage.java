package unnamed;

/**
 * A stats message (download failed message), fields 0 to 2.
 */
public class DownloadFailedMessage extends StatsRecord {
    public DownloadFailedMessage() {
        super(3);
    }
}
