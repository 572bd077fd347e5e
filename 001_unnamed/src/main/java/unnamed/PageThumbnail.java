package unnamed;

/**
 * Where the repair of a saved page stands: queued, in progress (with progress as a fraction from 0
 * to 1), ready to open or failed, and the repaired file once there is one.
 */
public class PageThumbnail {
    public enum Status {QUEUED, PROGRESS, READY, FAILED}

    public final FavoriteItem item;
    public final Status status;
    public final float progress;
    public final FileInfo fileInfo;

    public PageThumbnail(FavoriteItem item, Status status, float progress, FileInfo fileInfo) {
        this.item = item;
        this.status = status;
        this.progress = progress;
        this.fileInfo = fileInfo;
    }
}
