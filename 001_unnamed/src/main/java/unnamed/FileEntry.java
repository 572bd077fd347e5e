package unnamed;

import java.io.File;

public class FileEntry {
    public final String url;

    public final File file;

    public final ElementNode meta;

    public final OutputSettings options;

    public String name;

    public String label;

    public String summary;

    public FileEntry(final String url, final File file,
                     final ElementNode meta,
                     final OutputSettings options) {
        this.url = url;
        this.file = file;
        this.meta = meta;
        this.options = options;
    }
}
