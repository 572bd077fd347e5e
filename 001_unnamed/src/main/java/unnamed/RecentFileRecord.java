package unnamed;

import android.net.Uri;

/**
 * A stored recent file: where it is, its size and expected size, and whether it was selected,
 * sent or received, with the time and order it was recorded in.
 */
public class RecentFileRecord {
    public final String path;
    public final long size;
    public final Long expectedSize;
    public final Uri uri;
    public final DeliveryState state;
    public final long timestamp;
    public final int order;

    public RecentFileRecord(String path, long size, Long expectedSize, Uri uri, DeliveryState state, long timestamp, int order) {
        this.path = path;
        this.size = size;
        this.expectedSize = expectedSize;
        this.uri = uri;
        this.state = state;
        this.timestamp = timestamp;
        this.order = order;
    }
}
