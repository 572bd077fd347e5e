/*
 * Maps playback times to subtitle cues through two parallel arrays, where cues[i] starts at
 * startTimes[i]. Both binary searches require startTimes to be sorted in ascending order.
 */
package unnamed;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.Collections;
import java.util.List;

public final class CueSet implements RangeIndex {

    public final Cue[] cues;
    public final long[] startTimes;

    public CueSet(Cue[] cues, long[] startTimes) {
        this.cues = cues;
        this.startTimes = startTimes;
    }

    @Override
    public int size() {
        return startTimes.length;
    }

    @Override
    public int indexOf(long timestamp) {
        // The search is non-inclusive, so the result is the first start time strictly after the
        // timestamp. With times {0, 1000, 3000}, indexOf(1000) is 2, and indexOf(3000) finds
        // nothing and returns -1.
        int result = Util.binarySearchCeil(startTimes, timestamp, false, false);
        return result < startTimes.length ? result : -1;
    }

    @Override
    public long timeAt(int index) {
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < startTimes.length);

        return startTimes[index];
    }

    @Override
    public List<Cue> entriesAt(long timestamp) {
        // The search returns the latest start at or before the timestamp: 1500 gives index 1, and
        // -5 gives -1 and an empty list. A null cue also yields an empty list.
        int index = Util.binarySearchFloor(startTimes, timestamp, true, false);
        return index != -1 && cues[index] != null ? Collections.singletonList(cues[index])
                : Collections.<Cue>emptyList();

    }

}
