package unnamed;

import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Assertions;

/**
 * A timeline made of {@link Period}s, which are grouped into {@link Window}s.
 * The time value C.TIME_UNSET stands for an unset time.
 */
public abstract class PlaybackTimeline {

    /**
     * An empty timeline.
     */
    public static final PlaybackTimeline EMPTY =
            new PlaybackTimeline() {
                // With zero windows and zero periods every index is out of range, so both fill
                // methods throw and uid lookups return -1.
                @Override
                public int getWindowCount() {
                    return 0;
                }

                @Override
                public Window fillWindow(int index, Window window, boolean setPlaceholder,
                                          long defaultPositionUs) {
                    throw new IndexOutOfBoundsException();
                }

                @Override
                public int getPeriodCount() {
                    return 0;
                }

                @Override
                public Period fillPeriod(int periodIndex, Period period, boolean setIds) {
                    throw new IndexOutOfBoundsException();
                }

                @Override
                public int getIndexOfPeriod(Object uid) {
                    return -1;
                }
            };


    /**
     * Holds information about a window in a timeline.
     */
    public static final class Window {

        public boolean isDynamic;
        public boolean isSeekable;
        /**
         * The default position relative to the start of the window, in microseconds.
         */
        public long defaultPositionUs;
        /**
         * The duration of this window in microseconds.
         */
        public long durationUs;
        /**
         * The position of the start of this window relative to the start of the first period belonging
         * to it, in microseconds.
         */
        public long positionInFirstPeriodUs;
        /**
         * The index of the first period that belongs to this window.
         */
        public int firstPeriodIndex;
        /**
         * The index of the last period that belongs to this window.
         */
        public int lastPeriodIndex;

        /**
         * Returns {@link #durationUs} in milliseconds.
         */
        public long getDurationMs() {
            return TimeUtils.usToMs(durationUs);
        }
    }

    /**
     * Holds information about a period in a {@link PlaybackTimeline}. Instances are mutable to allow reusing of the
     * {@link Period} instance across calls to {@link PlaybackTimeline#fillPeriod}.
     */
    public static final class Period {

        /**
         * The duration of the period in microseconds.
         */
        public long durationUs;
        /**
         * The position of the start of this period relative to the start of the window to which it
         * belongs, in microseconds.
         */
        public long positionInWindowUs;
        /**
         * The window to which this period belongs.
         */
        public int windowIndex;
        public long adResumePositionUs;

        /**
         * Times of the ad groups in microseconds; Long.MIN_VALUE marks the end of the source.
         */
        public long[] adGroupTimesUs;
        public int[] adsPlayed;
        public int[] adGroupCounts;
        public int[] adCounts;
        public long[][] adDurationsUs;
        public Object uid;

        /**
         * Returns the number of ad groups in the period.
         */
        public int getAdGroupCount() {
            // A null array means there are no ad groups, so the count is 0.
            return adGroupTimesUs == null ? 0 : adGroupTimesUs.length;
        }

        /**
         * Returns the index of the last ad group whose time is at or before the given position,
         * or -1 if there is none or all ads of that group have been played.
         *
         * @param positionInPeriodUs The period position in microseconds.
         */
        public int getAdGroupIndexAfterPositionUs(long positionInPeriodUs) {
            // Use a linear search as the array elements may not be increasing due to Long.MIN_VALUE.
            if (adGroupTimesUs == null) {
                return -1;
            }
            // Scans backwards from the last group and skips Long.MIN_VALUE entries. Example: times
            // {0, 5000, MIN_VALUE} at position 6000 stop at index 1.
            int index = adGroupTimesUs.length - 1;
            for (; index >= 0; index--) {
                if (adGroupTimesUs[index] != Long.MIN_VALUE
                        && adGroupTimesUs[index] <= positionInPeriodUs) {
                    break;
                }
            }
            // Returns -1 when no group is at or before the position. It also returns -1 when
            // isAdAvailable is true for the group found.
            return index < 0 || isAdAvailable(index) ? -1 : index;
        }

        /**
         * Returns the index of the first ad group whose time is Long.MIN_VALUE, or which lies after
         * the given position and still has ads to play; -1 if there is none.
         *
         * @param positionInPeriodUs The period position in microseconds.
         * @return The index of the ad group, or -1.
         */
        public int getAdGroupIndexForPositionUs(long positionInPeriodUs) {
            if (adGroupTimesUs == null) {
                // No ad groups
                return -1;
            }
            int index = 0;
            // Stops at the first Long.MIN_VALUE entry, or at the first group after the position
            // whose isAdAvailable is false. Example: times {0, 5000} at position 1000, with group
            // 1's count unknown (-1), stops at index 1.
            while (index < adGroupTimesUs.length
                    && adGroupTimesUs[index] != Long.MIN_VALUE
                    && (positionInPeriodUs >= adGroupTimesUs[index] || isAdAvailable(index))) {
                index++;
            }
            // Running past the last group means none qualifies.
            return index >= adGroupTimesUs.length ? -1 : index;
        }

        /**
         * Returns the duration of the ad at {@code adIndexInAdGroup} in the ad group at {@code
         * adGroupIndex}, in microseconds, or C.TIME_UNSET if it is not known.
         */
        public long getAdDurationUs(int adGroupIndex, int adIndexInAdGroup) {
            // An ad index beyond the durations known for the group yields the unset time instead
            // of throwing. adGroupIndex must still be in range.
            if (adIndexInAdGroup >= adDurationsUs[adGroupIndex].length) {
                return C.TIME_UNSET;
            }
            return adDurationsUs[adGroupIndex][adIndexInAdGroup];
        }

        /**
         * Returns whether the number of ads in the ad group is known (not -1) and equal to the
         * number of played ads.
         */
        public boolean isAdAvailable(int adGroupIndex) {
            // A count of -1 means unknown, and an unknown count is never reported as available.
            return adGroupCounts[adGroupIndex] != -1
                    && adsPlayed[adGroupIndex] == adGroupCounts[adGroupIndex];
        }

        /**
         * Returns whether {@code adIndexInAdGroup} is below the ad count of the ad group at
         * {@code adGroupIndex}.
         */
        public boolean isAdIndexValid(int adGroupIndex, int adIndexInAdGroup) {
            return adIndexInAdGroup < adCounts[adGroupIndex];
        }
    }

    /**
     * Returns the number of periods in the timeline.
     */
    public abstract int getPeriodCount();

    /**
     * Returns the index of the period identified by its {@code uid}, or -1 if the
     * period is not in the timeline.
     *
     * @param uid A unique identifier for a period.
     */
    public abstract int getIndexOfPeriod(Object uid);

    /**
     * Returns the number of windows in the timeline.
     */
    public abstract int getWindowCount();

    /**
     * Populates the {@link Window} at the given index.
     *
     * @param windowIndex The index of the window to return.
     * @param window The {@link Window} to populate.
     * @param setIds Whether ids should be populated.
     * @param defaultPositionUs The position to use as default.
     * @return The populated {@link Window}, for convenience.
     */
    public abstract Window fillWindow(int windowIndex, Window window, boolean setIds,
            long defaultPositionUs);

    /**
     * See {@link #fillWindow(int, Window, boolean, long)}.
     */
    public final Window getWindow(int windowIndex, Window window) {
        return fillWindow(windowIndex, window, false, 0L);
    }

    /**
     * Returns the index of the window after the window at the given index, or -1 if there is none.
     *
     * @param windowIndex The index of the window.
     * @param repeatMode 0: no repeat, 1: same window, 2: wrap around to the first window.
     */
    public int getNextWindowIndex(int windowIndex, int repeatMode) {
        // Example with 3 windows, starting from index 2: mode 0 gives -1, mode 1 gives 2, and mode
        // 2 gives 0. Any other mode throws IllegalStateException.
        switch (repeatMode) {
            case 0:
                return windowIndex == getWindowCount() - 1 ? -1 : windowIndex + 1;
            case 1:
                return windowIndex;
            case 2:
                return windowIndex == getWindowCount() - 1 ? 0 : windowIndex + 1;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Returns the index of the window before the window at the given index, or -1 if there is none.
     *
     * @param windowIndex The index of the window.
     * @param repeatMode 0: no repeat, 1: same window, 2: wrap around to the last window.
     */
    public int getPreviousWindowIndex(int windowIndex, int repeatMode) {
        // Example with 3 windows, starting from index 0: mode 0 gives -1, mode 1 gives 0, and mode
        // 2 gives 2.
        switch (repeatMode) {
            case 0:
                return windowIndex == 0 ? -1 : windowIndex - 1;
            case 1:
                return windowIndex;
            case 2:
                return windowIndex == 0 ? getWindowCount() - 1 : windowIndex - 1;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Returns the index of the period after the period at the given index, or -1 if there is none.
     *
     * @param periodIndex The index of the period.
     * @param period A {@link Period} object to be used internally.
     * @param window A {@link Window} object to be used internally.
     * @param repeatMode The repeat mode.
     */
    public final int getNextPeriodIndex(
            int periodIndex, Period period, Window window, int repeatMode) {
        // The given period and window objects are overwritten in place as scratch storage.
        int windowIndex = getPeriod(periodIndex, period).windowIndex;
        // Only the last period of a window crosses into another window. Any other period is
        // followed by the next index in the same window.
        if (getWindow(windowIndex, window).lastPeriodIndex == periodIndex) {
            int nextWindowIndex = getNextWindowIndex(windowIndex, repeatMode);
            if (nextWindowIndex == -1) {
                return -1;
            }
            // Continues at the next window's first period. With repeat mode 1 this is the first
            // period of the same window.
            return getWindow(nextWindowIndex, window).firstPeriodIndex;
        }
        return periodIndex + 1;
    }

    /**
     * Returns the {@link Period} at the given index.
     *
     * @param periodIndex The index of the period to return.
     * @param period The {@link Period} to populate.
     * @return The populated {@link Period}, for convenience.
     */
    public final Period getPeriod(int periodIndex, Period period) {
        return fillPeriod(periodIndex, period, false);
    }

    /**
     * Populates the {@link Period} at a given index.
     *
     * @param periodIndex The index of the period to populate.
     * @param period The {@link Period} to populate.
     * @param setIds Whether ids should be populated.
     * @return The populated {@link Period}, for convenience.
     */
    public abstract Period fillPeriod(int periodIndex, Period period, boolean setIds);

    /**
     * Converts a position in a window to a period index and a position in that period. Returns null
     * if the position is unset and the window has no default position.
     */
    public final Pair<Integer, Long> getPeriodPosition(
            Window window, Period period, int windowIndex, long windowPositionUs, long defaultPositionUs) {
        Assertions.checkIndex(windowIndex, 0, getWindowCount());
        fillWindow(windowIndex, window, false, defaultPositionUs);
        // An unset position falls back to the window's default. If that is also unset there is
        // nothing to map, so the result is null.
        if (windowPositionUs == C.TIME_UNSET) {
            windowPositionUs = window.defaultPositionUs;
            if (windowPositionUs == C.TIME_UNSET) {
                return null;
            }
        }

        int periodIndex = window.firstPeriodIndex;
        // Window positions are shifted by where the window starts inside its first period.
        long periodPositionUs = window.positionInFirstPeriodUs + windowPositionUs;
        long periodDurationUs = getPeriod(periodIndex, period).durationUs;
        // Walks forward while the position lies past the current period. It stops at an unknown
        // duration or at the window's last period, so the result may exceed that period's
        // duration. Example: offset 0, position 7s, two 5s periods gives the second period at 2s.
        while (periodDurationUs != C.TIME_UNSET
                && periodPositionUs >= periodDurationUs
                && periodIndex < window.lastPeriodIndex) {
            periodPositionUs -= periodDurationUs;
            periodDurationUs = getPeriod(++periodIndex, period).durationUs;
        }
        return Pair.create(periodIndex, periodPositionUs);
    }

    /**
     * Returns whether the timeline is empty.
     */
    public final boolean isEmpty() {
        // Emptiness depends only on the window count, not on the periods.
        return getWindowCount() == 0;
    }
}
