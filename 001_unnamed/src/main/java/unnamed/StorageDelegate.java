package unnamed;

/**
 * Writes what the data store import hands over into the storage file of its type and key.
 */
public final class StorageDelegate implements StoreFileWriter {
    @Override
    public void onMessage(StorageFiles.StorageType type, String key, byte[] data) {
        StorageFiles.writeFile(type, key, data);
    }
}
