/*
 * Builds a lookup table, filled once when the class loads, from positions in
 * GeneratedMessageLite.MethodToInvoke to the small case numbers 1 through 7. The array is as long
 * as the enum has constants, and any position left unassigned keeps 0.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;

public final class BcModeIndexMap {
    /**
     * Indexed by an enum constant's position; a value of 0 means that position has no mapped case.
     */
    public static final int[] modeIndexMap = new int[GeneratedMessageLite.MethodToInvoke.values().length];

    static {
        try {
            modeIndexMap[3] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            modeIndexMap[4] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            modeIndexMap[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            modeIndexMap[5] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            modeIndexMap[6] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            modeIndexMap[0] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            modeIndexMap[1] = 7;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
