package unnamed;

/**
 * Adds a retry counter and a millisecond timestamp to BaseRecord.
 */
public abstract class TimedRecord extends BaseRecord {
    public int retryCount;
    public long timestampMs;
}
