/*
 * Converts stream timestamps to microseconds, shifted by an offset fixed on the first sample.
 * toTimeUs unwraps 33-bit 90 kHz values against the last time seen and passes the result to
 * adjustTimeUs. On its first call, adjustTimeUs computes timestampOffset and then publishes
 * lastTimeUs under the monitor with notifyAll. setFirstTimestamp is allowed only before any
 * sample, and getTimeUs returns the offset once a sample has been seen.
 */
package unnamed;

import androidx.core.util.Preconditions;

import com.google.android.exoplayer2.C;

/**
 * Maps 90 kHz timestamps that wrap at 33 bits to microseconds, shifted so the first sample lands
 * on baseTimestamp. C.TIME_UNSET marks "unset".
 */
public final class TimestampClock {
    /**
     * Long.MAX_VALUE here leaves timestampOffset at 0, so times come out unshifted.
     */
    public long baseTimestamp;
    public long timestampOffset;
    /**
     * Holds the unshifted time of the latest sample. It is volatile so other threads see it
     * without taking the lock.
     */
    public volatile long lastTimeUs = C.TIME_UNSET;

    public TimestampClock(long firstTimestamp) {
        setFirstTimestamp(firstTimestamp);
    }

    public synchronized void setFirstTimestamp(long firstTimestamp) {
        // Throws IllegalStateException once any sample has been processed.
        Preconditions.checkState(this.lastTimeUs == C.TIME_UNSET);
        this.baseTimestamp = firstTimestamp;
    }

    public long toTimeUs(long pts) {
        if (pts == C.TIME_UNSET) {
            return C.TIME_UNSET;
        }
        if (this.lastTimeUs != C.TIME_UNSET) {
            // Pick the 33-bit wraparound of the timestamp that lies closest to the last one
            long lastPts = (this.lastTimeUs * 90000) / 1000000;
            // For example, lastPts 8589934000 and pts 100 give wrapCount 1, ptsBefore 100 and
            // ptsAfter 8589934692. ptsAfter wins because it is only 692 away.
            long wrapCount = (lastPts + 4294967296L) / 8589934592L;
            long ptsBefore = pts + ((wrapCount - 1) * 8589934592L);
            long ptsAfter = pts + (wrapCount * 8589934592L);
            pts = Math.abs(ptsBefore - lastPts) < Math.abs(ptsAfter - lastPts) ? ptsBefore : ptsAfter;
        }
        // Ticks become microseconds, so 90000 ticks give 1000000 us.
        return adjustTimeUs((1000000 * pts) / 90000);
    }

    public long adjustTimeUs(long timeUs) {
        if (timeUs == C.TIME_UNSET) {
            return C.TIME_UNSET;
        }
        if (this.lastTimeUs != C.TIME_UNSET) {
            this.lastTimeUs = timeUs;
        } else {
            if (this.baseTimestamp != Long.MAX_VALUE) {
                // For example, base 0 and a first timeUs of 5000000 give an offset of -5000000, so
                // the first sample maps to 0.
                this.timestampOffset = this.baseTimestamp - timeUs;
            }
            // notifyAll wakes any thread waiting on this object for the first sample.
            synchronized (this) {
                this.lastTimeUs = timeUs;
                notifyAll();
            }
        }
        return timeUs + this.timestampOffset;
    }

    public long getTimeUs() {
        if (this.baseTimestamp == Long.MAX_VALUE) {
            // When the offset is disabled, 0 is reported instead of an offset.
            return 0;
        }
        if (this.lastTimeUs != C.TIME_UNSET) {
            return this.timestampOffset;
        }
        return C.TIME_UNSET;
    }
}
