package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where one icon (kind FAV or WFAV) of a search engine is stored: a data file named after the
 * storage type's code, the kind and the engine's url key.
 */
public class SearchEngineEntry {
    public final StorageFiles.StorageType storageType;
    public final String kind;
    public final String key;
    public final String url;

    public SearchEngineEntry(StorageFiles.StorageType storageType, String kind, String key, String url) {
        this.storageType = storageType;
        this.kind = kind;
        this.key = key;
        this.url = url;
    }

    public String getIconPath() {
        return "icons" + storageType.code + "/" + kind.toLowerCase() + "_" + key;
    }

    /**
     * Writes the bytes to the icon file and returns the icon; a failed write still returns an
     * icon that serves the bytes. copy is true when the bytes came from another file, which the
     * icon then need not keep in memory.
     */
    public FavIconSource createIcon(byte[] data, boolean copy) {
        if (data == null) {
            return null;
        }
        File file = AppUtils2.resolveDataFile(getIconPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            return new FileIcon(getIconPath(), data);
        }
        return new FileIcon(getIconPath(), copy ? null : data);
    }
}
