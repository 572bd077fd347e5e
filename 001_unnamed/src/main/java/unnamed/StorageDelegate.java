package unnamed;

public final class StorageDelegate implements StoreFileWriter {
    @Override
    public void onMessage(StorageFiles.StorageType type, String key, byte[] data) {
        StorageFiles.writeFile(type, key, data);
    }
}
