package unnamed;

public final class StorageDelegate implements ResponseListener2 {
    @Override
    public void onMessage(FileStorage.StorageType type, String key, byte[] data) {
        FileStorage.writeFile(type, key, data);
    }
}
