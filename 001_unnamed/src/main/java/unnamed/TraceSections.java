/*
 * Timing helper for nested platform trace sections. beginSection pushes a name and start time onto
 * fixed stacks of 20 and opens a system section; endSection checks the name, closes the section
 * and returns the milliseconds elapsed. Nothing is recorded unless enabled is set.
 */
package unnamed;

import androidx.core.os.TraceCompat;

import java.util.HashSet;
import java.util.Set;

public class TraceSections {
    public static String[] sectionNames = new String[20];
    public static long[] sectionStartTimes = new long[20];
    public static final Set<String> seenKeys = new HashSet<>();

    public static boolean enabled = false;
    /**
     * Next free slot in the stacks, from 0 to 20.
     */
    public static int depth = 0;
    public static int droppedDepth = 0;

    public static void noOpSection(String sectionName) {
    }

    public static void beginSection(String sectionName) {
        if (!enabled) {
            return;
        }
        // Sections beyond the fixed depth of 20 are only counted.
        if (depth == 20) {
            droppedDepth++;
            return;
        }
        sectionNames[depth] = sectionName;
        sectionStartTimes[depth] = System.nanoTime();
        TraceCompat.beginSection(sectionName);
        depth++;
    }

    public static float endSection(String sectionName) {
        // Ends beyond the depth limit are absorbed here first and return 0.
        if (droppedDepth > 0) {
            droppedDepth--;
            return 0f;
        }
        if (!enabled) {
            return 0f;
        }
        depth--;
        if (depth == -1) {
            throw new IllegalStateException("Can't end trace section. There are none.");
        }
        // Ends must mirror begins in reverse order; a mismatched name throws.
        if (!sectionName.equals(sectionNames[depth])) {
            throw new IllegalStateException("Unbalanced trace call " + sectionName + ". Expected " + sectionNames[depth] + ".");
        }
        TraceCompat.endSection();
        // E.g. 2,500,000 ns elapsed returns 2.5 ms.
        return (System.nanoTime() - sectionStartTimes[depth]) / 1000000f;
    }

    public static void markOnce(String key) {
        if (seenKeys.contains(key)){
            return;
        }
        seenKeys.add(key);
    }
}
