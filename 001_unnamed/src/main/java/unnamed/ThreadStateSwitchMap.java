/*
 * Maps each TaskScheduler.ThreadState ordinal to a fixed int case number, so a switch on the state
 * can branch on ints.
 */
package unnamed;


public final class ThreadStateSwitchMap {
    /**
     * Sized to the enum, so every ordinal is a valid index. The five listed states get 1 to 5, and
     * any other state stays 0.
     */
    public static final int[] $SwitchMap$unnamed$TaskScheduler$ThreadState = new int[TaskScheduler.ThreadState.values().length];

    static {
        $SwitchMap$unnamed$TaskScheduler$ThreadState[TaskScheduler.ThreadState.PARKING.ordinal()] = 1;
        $SwitchMap$unnamed$TaskScheduler$ThreadState[TaskScheduler.ThreadState.BLOCKING.ordinal()] = 2;
        $SwitchMap$unnamed$TaskScheduler$ThreadState[TaskScheduler.ThreadState.CPU_ACQUIRED.ordinal()] = 3;
        $SwitchMap$unnamed$TaskScheduler$ThreadState[TaskScheduler.ThreadState.RETIRING.ordinal()] = 4;
        $SwitchMap$unnamed$TaskScheduler$ThreadState[TaskScheduler.ThreadState.TERMINATED.ordinal()] = 5;
    }
}
