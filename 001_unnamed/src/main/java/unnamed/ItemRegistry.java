/*
 * Keeps PendingResult entries by int key, in a SparseArray and in a key-ordered TreeMap.
 */
package unnamed;

import android.util.SparseArray;

import java.util.TreeMap;

public class ItemRegistry {
    public final SparseArray<PendingResult> entriesBySparseKey = new SparseArray<>();
    public final TreeMap<Integer, PendingResult> entriesByKey = new TreeMap<>();
}
