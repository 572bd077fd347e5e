package unnamed;

/**
 * A stats message (push record), fields 0 to 12.
 */
public class PushRecord extends StatsRecord {
    public PushRecord() {
        super(13);
    }
}
