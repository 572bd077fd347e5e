package unnamed;

/**
 * Flushes the store once the commit delay has passed since the last write.
 */
public final class DelayedCommitTask extends CountdownTask {
    public final DiskBackedStore store;

    public DelayedCommitTask(DiskBackedStore store, long delayMs) {
        super(delayMs);
        this.store = store;
    }

    @Override
    public void onTimeout() {
        DiskBackedStore.flushOf(store);
    }
}
