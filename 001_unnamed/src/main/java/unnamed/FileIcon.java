package unnamed;

import java.io.IOException;

/**
 * An icon kept in a data file (a path that AppUtils2.resolveDataFile resolves); bytes given here
 * are served without reading the file.
 */
public class FileIcon implements FavIconSource {
    public final String path;
    public final byte[] data;

    public FileIcon(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    /**
     * Null when the file cannot be read.
     */
    @Override
    public byte[] getData() {
        if (data != null) {
            return data;
        }
        try {
            return AppUtils2.readDataFile(path);
        } catch (IOException e) {
            return null;
        }
    }
}
