package unnamed;

import android.os.SystemClock;

import java.util.Arrays;

/**
 * Keeps per-second totals for the last five one-second buckets, newest at index 0.
 */
public class SlidingWindowCounter {

	private static final int SPAN_SEC = 1;
	private static final int LOOKBACK_INTERVALS = 5;

	public final long[] timestamps = new long[LOOKBACK_INTERVALS];
	public final long[] amounts = new long[LOOKBACK_INTERVALS];

	public void reset() {
		Arrays.fill(timestamps, 0);
		Arrays.fill(amounts, 0);
	}

	// Once a second has passed, shifts the buckets back by one and starts a new current bucket.
	public void add(long amount) {
		long now = SystemClock.elapsedRealtime();
		// With a zero timestamp the first add always opens a new bucket; the oldest bucket is
		// dropped on each shift.
		if (now - timestamps[0] >= SPAN_SEC * 1000) {
			System.arraycopy(timestamps, 0, timestamps, 1, LOOKBACK_INTERVALS - 1);
			System.arraycopy(amounts, 0, amounts, 1, LOOKBACK_INTERVALS - 1);
			amounts[0] = 0;
			timestamps[0] = now;
		}
		amounts[0] += amount;
	}
}
