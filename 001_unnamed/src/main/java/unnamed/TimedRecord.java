package unnamed;

import com.google.android.exoplayer2.decoder.Buffer;

/**
 * Adds a retry counter and a millisecond timestamp to Buffer.
 */
public abstract class TimedRecord extends Buffer {
    public int retryCount;
    public long timestampMs;
}
