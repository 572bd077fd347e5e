package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the named files of one kind of stored data for reading.
 */
public class DataStoreReader {
    public final StorageFiles.StorageType storageType;

    public DataStoreReader(StorageFiles.StorageType storageType) {
        this.storageType = storageType;
    }

    public InputStream openStream(Context context, String name) throws IOException {
        return StorageFiles.openFile(storageType, name);
    }
}
