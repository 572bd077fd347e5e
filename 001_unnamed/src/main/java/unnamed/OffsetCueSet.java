/*
 * Shifts a RangeIndex of subtitle cues by a fixed time offset. Lookups subtract the offset before
 * querying the wrapped index, and timeAt adds it back. init must run before any lookup, because
 * the index and offset are only set there.
 */
package unnamed;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public abstract class OffsetCueSet extends TimedRecord implements RangeIndex {
    public RangeIndex index;
    public long offset;

    @Override
    public int size() {
        return this.index.size();
    }

    @Override
    public int indexOf(long timeMs) {
        return this.index.indexOf(timeMs - this.offset);
    }

    @Override
    public long timeAt(int eventIndex) {
        return this.index.timeAt(eventIndex) + this.offset;
    }

    public void init(long timestampMs, RangeIndex rangeIndex, long offsetMs) {
        this.timestampMs = timestampMs;
        this.index = rangeIndex;
        // Long.MAX_VALUE asks for the timestamp itself as the offset. For example, timestamp 5000
        // makes indexOf(6000) query the wrapped index at 1000.
        if (offsetMs == Long.MAX_VALUE) {
            offsetMs = this.timestampMs;
        }
        this.offset = offsetMs;
    }

    @Override
    public List<Cue> entriesAt(long timeMs) {
        return this.index.entriesAt(timeMs - this.offset);
    }

    public abstract void release();
}
