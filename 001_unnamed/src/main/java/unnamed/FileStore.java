package unnamed;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * The app's data store files (see StorageFiles) as an object that the history manager holds.
 */
public class FileStore {

    public FileStore() {
    }

    public InputStream openFile(StorageFiles.StorageType storageType, String name)
            throws FileNotFoundException {
        return StorageFiles.openFile(storageType, name);
    }

    public void writeFile(StorageFiles.StorageType storageType, String name, byte[] data) {
        StorageFiles.writeFile(storageType, name, data);
    }
}
