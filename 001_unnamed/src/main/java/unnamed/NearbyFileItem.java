package unnamed;

import android.net.Uri;

/**
 * A file received over Nearby: the bytes transferred so far against the expected total.
 */
public class NearbyFileItem extends FileItem {
    public final long transferredBytes;
    public final long totalBytes;
    public final boolean inProgress;
    public final boolean failed;

    public NearbyFileItem(String name, long transferredBytes, long totalBytes, String path,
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
    public NearbyFileItem withEntry(DrawableEntry entry) {
        return new NearbyFileItem(name, transferredBytes, totalBytes, path, inProgress, failed, uri,
                entry);
    }
}
