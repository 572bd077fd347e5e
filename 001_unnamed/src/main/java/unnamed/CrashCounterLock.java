package unnamed;

/**
 * Its class object is the lock held while the crash counters are read and written.
 */
public final class CrashCounterLock {
    private CrashCounterLock() {
    }
}
