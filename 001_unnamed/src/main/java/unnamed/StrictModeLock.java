package unnamed;

/**
 * Its class object is the lock held while the StrictMode thread policy is swapped.
 */
public final class StrictModeLock {
    private StrictModeLock() {
    }
}
