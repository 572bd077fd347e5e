package unnamed;

/**
 * Where an offline news download stands: its status, the fraction done (0 to 1) and the number
 * of articles saved so far.
 */
public class DownloadProgress {
    public enum Status {
        IN_PROGRESS,
        FAILURE,
        SUCCESS
    }

    public final Status status;
    public final float progress;
    public final int count;

    public DownloadProgress(Status status, float progress, int count) {
        this.status = status;
        this.progress = progress;
        this.count = count;
    }
}
