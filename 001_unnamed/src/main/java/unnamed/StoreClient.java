package unnamed;

/**
 * A user of a DiskBackedStore.
 */
public interface StoreClient {
    /**
     * Told once the store's load has finished.
     */
    interface LoadListener {
        void onLoaded(DiskBackedStore store);
    }
}
