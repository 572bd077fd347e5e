/*
 * Two identical lookup tables that map each CoroutineStart ordinal to a case number from 1 to 4,
 * so a switch can branch on start mode through fixed ints instead of raw ordinals.
 */
package unnamed;

import kotlinx.coroutines.CoroutineStart;

public final class CoroutineStartModeMap {
    /**
     * The array is sized from values().length, so any start mode not assigned below keeps 0, which
     * matches no case.
     */
    public static final int[] $SwitchMap$unnamed$CoroutineStart = new int[CoroutineStart.values().length];
    public static final int[] $SwitchMap$unnamed$CoroutineStart$;

    static {
        $SwitchMap$unnamed$CoroutineStart[CoroutineStart.DEFAULT.ordinal()] = 1;
        $SwitchMap$unnamed$CoroutineStart[CoroutineStart.ATOMIC.ordinal()] = 2;
        $SwitchMap$unnamed$CoroutineStart[CoroutineStart.UNDISPATCHED.ordinal()] = 3;
        $SwitchMap$unnamed$CoroutineStart[CoroutineStart.LAZY.ordinal()] = 4;
        // The second table is filled with the same mapping; for example, LAZY maps to 4 in both
        // tables.
        $SwitchMap$unnamed$CoroutineStart$ = new int[CoroutineStart.values().length];
        $SwitchMap$unnamed$CoroutineStart$[CoroutineStart.DEFAULT.ordinal()] = 1;
        $SwitchMap$unnamed$CoroutineStart$[CoroutineStart.ATOMIC.ordinal()] = 2;
        $SwitchMap$unnamed$CoroutineStart$[CoroutineStart.UNDISPATCHED.ordinal()] = 3;
        $SwitchMap$unnamed$CoroutineStart$[CoroutineStart.LAZY.ordinal()] = 4;
    }
}
