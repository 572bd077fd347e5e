package unnamed;

import com.google.android.exoplayer2.util.Util;

import androidx.core.util.Preconditions;

/**
 * Sample offsets, sizes, timestamps and flags, with lookups of the nearest
 * sync samples around a given time.
 */
public final class SyncSampleIndex {

    public final int[] sizes;
    public final long[] offsets;
    public final long[] timesUs;
    public final int[] flags;
    public final int sampleCount;
    public final int sampleIndexOffset;

    /**
     * @param offsets Sample offsets in bytes.
     * @param sizes Sample sizes in bytes.
     * @param timesUs Sample timestamps in microseconds.
     * @param flags Sample flags.
     */
    public SyncSampleIndex(long[] offsets, int[] sizes, int sampleIndexOffset, long[] timesUs, int[] flags) {
        // All four arrays must have the same length. sampleCount is taken from offsets.
        Preconditions.checkArgument(sizes.length == timesUs.length);
        Preconditions.checkArgument(offsets.length == timesUs.length);
        Preconditions.checkArgument(flags.length == timesUs.length);
        this.offsets = offsets;
        this.sizes = sizes;
        this.sampleIndexOffset = sampleIndexOffset;
        this.timesUs = timesUs;
        this.flags = flags;
        this.sampleCount = offsets.length;
    }

    /**
     * Returns the index of the latest sync sample before or at {@code timeUs}.
     *
     * @param timeUs The specified time on or before which to search for the latest sync sample.
     * @return The index of the latest sync sample before or at {@code timeUs}, or {@code -1} if there
     *     is no such sample.
     */
    public int getPrecedingSyncIndex(long timeUs) {
        // timesUs must be sorted ascending for the binary search. The loop walks back to a sync
        // sample, so a negative index returns -1. Example: times {0,10,20,30}, flags {1,0,0,1},
        // timeUs 25 gives floor index 2, which walks back to 0.
        int index = Util.binarySearchFloor(timesUs, timeUs, true, false);
        for (int i = index; i >= 0; i--) {
            // flag bit 1 marks a sync sample
            if ((flags[i] & 1) != 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the earliest sync sample after or at {@code timeUs}.
     *
     * @param timeUs the specified time on or after which to search for the earliest sync sample.
     * @return The index of the earliest sync sample after or at {@code timeUs}, or {@code -1}
     *     if there is no such sample.
     */
    public int getFollowingSyncIndex(long timeUs) {
        // If the search index is past the end, the loop never runs and -1 is returned. With the
        // same arrays, timeUs 5 gives index 1, which walks forward to 3.
        int index = Util.binarySearchCeil(timesUs, timeUs, true, false);
        for (int i = index; i < timesUs.length; i++) {
            // flag bit 1 marks a sync sample
            if ((flags[i] & 1) != 0) {
                return i;
            }
        }
        return -1;
    }

}
