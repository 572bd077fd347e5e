package unnamed;

/**
 * A stats message (received file open), fields 0 to 7.
 */
public class ReceivedFileOpen extends StatsRecord {
    public ReceivedFileOpen() {
        super(8);
    }
}
