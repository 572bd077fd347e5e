/*
 * Grows a capacity: 8 up to 4, otherwise doubled.
 */
package unnamed;

public final class CapacityUtil {

    public static int growCapacity(int cap) {
        // For example 3 gives 8, 10 gives 20.
        return cap <= 4 ? 8 : cap * 2;
    }
}
