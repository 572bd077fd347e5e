package unnamed;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/**
 * An index with time ranges.
 */
public interface RangeIndex {

	/**
	 * Returns the number of indexed times.
	 */
	int size();

	/**
	 * Returns the cues for the given time.
	 *
	 * @param timeUs The timestamp, in microseconds.
	 * @return The list of cues.
	 */
	List<Cue> entriesAt(long timeUs);

	/**
	 * Returns the index that belongs to the given time.
	 *
	 * @param timeUs The time specified in microseconds.
	 * @return The index for the given time.
	 */
	int indexOf(long timeUs);

	/**
	 * Returns the time at the given index, in microseconds.
	 *
	 * @param index The index to query.
	 * @return The time at the given index, in microseconds.
	 */
	long timeAt(int index);

}
