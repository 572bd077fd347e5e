/*
 * Holds a URL together with its file, a jsoup element and output settings, all fixed when
 * constructed, plus name, label and summary, which stay null until assigned.
 */
package unnamed;

import org.jsoup.nodes.Document.OutputSettings;
import org.jsoup.nodes.Element;

import java.io.File;

public class FileEntry {
    public final String url;

    public final File file;

    public final Element meta;

    public final OutputSettings options;

    public String name;

    public String label;

    public String summary;

    public FileEntry(final String url, final File file,
                     final Element meta,
                     final OutputSettings options) {
        this.url = url;
        this.file = file;
        this.meta = meta;
        this.options = options;
    }
}
