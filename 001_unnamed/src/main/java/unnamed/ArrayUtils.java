/*
 * Static helpers for sorted-array lookup, null-tolerant equality and array sizing, plus shared
 * empty arrays. The two searches share one algorithm and only read the first arraySize elements.
 * The sizing helpers round a byte count up to a capacity and turn it back into an element count.
 */
package unnamed;

public class ArrayUtils {
    public static final int[] EMPTY_INTS = new int[0];
    public static final long[] EMPTY_LONGS = new long[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Expects array[0..arraySize) sorted ascending; returns the index of a match, or the bitwise
     * complement of the insertion point, which is always negative.
     */
    public static int binarySearchInts(int[] array, int arraySize, int value) {
        int lo = 0;
        int hi = arraySize - 1;
        while(lo <= hi) {
            // Addition binds tighter than >>>, so this is (lo + hi) shifted right without sign,
            // which stays correct even when the sum overflows int.
            int mid = lo + hi >>> 1;
            int midVal = array[mid];
            if(midVal < value) {
                lo = mid + 1;
            } else if(midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // Example: searching 5 in [1, 3, 7] ends with lo = 2, so the result is ~2 = -3.
        return ~lo;
    }

    public static int binarySearchLongs(long[] array, int arraySize, long value) {
        int lo = 0;
        int hi = arraySize - 1;
        while(lo <= hi) {
            int mid = lo + hi >>> 1;
            long midVal = array[mid];
            if(midVal < value) {
                lo = mid + 1;
            } else if(midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }

    public static boolean equalsNullSafe(Object one, Object another) {
        // True when both are null or are the same reference; a null first argument with a non-null
        // second gives false.
        return one == another || one != null && one.equals(another);
    }

    public static int idealIntArraySize(int need) {
        // Example: need 5 gives 20 bytes, which already fits 32 - 12, so 5; need 6 gives 24, which
        // rounds to 52, so 13.
        return roundUpCapacity(4 * need) / 4;
    }

    /**
     * Returns the smallest 2^i - 12 for i from 4 to 31 that is at least minSize, e.g. 21 becomes
     * 52; if none fits, minSize comes back unchanged.
     */
    public static int roundUpCapacity(int minSize) {
        for(int i = 4; i < 32; ++i) {
            if(minSize <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }
        return minSize;
    }

    public static int idealLongArraySize(int need) {
        return roundUpCapacity(8 * need) / 8;
    }
}
