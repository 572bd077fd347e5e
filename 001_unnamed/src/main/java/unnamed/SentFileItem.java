package unnamed;

import android.net.Uri;

/**
 * A file sent over Nearby: the bytes sent so far against the file's total size.
 */
public class SentFileItem extends FileItem {
    public final long transferredBytes;
    public final long totalBytes;
    public final boolean inProgress;
    public final boolean failed;

    public SentFileItem(String name, String path, long transferredBytes, long totalBytes,
            boolean inProgress, boolean failed, Uri uri, DrawableEntry entry) {
        super(name, path, transferredBytes, uri, entry);
        this.transferredBytes = transferredBytes;
        this.totalBytes = totalBytes;
        this.inProgress = inProgress;
        this.failed = failed;
    }

    public boolean isCompleted() {
        return !inProgress && !failed;
    }

    @Override
    public SentFileItem withEntry(DrawableEntry entry) {
        return new SentFileItem(name, path, transferredBytes, totalBytes, inProgress, failed, uri,
                entry);
    }
}
