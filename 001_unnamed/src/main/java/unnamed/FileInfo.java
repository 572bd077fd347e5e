package unnamed;

import java.io.File;

/**
 * A file that a saved page repair produced, and whether it may replace the page's stored file.
 */
public class FileInfo {
    public final File file;
    public final boolean deletable;

    public FileInfo(File file, boolean deletable) {
        this.file = file;
        this.deletable = deletable;
    }
}
