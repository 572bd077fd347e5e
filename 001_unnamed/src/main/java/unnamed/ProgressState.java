package unnamed;

/**
 * Where a running offline news download stands for the offline news screen: its phase (cancelled,
 * pending, started with {@link #counter} articles already kept, or loading), with the progress
 * the progress view shows.
 */
public class ProgressState extends DownloadProgress {
    public enum Phase {
        CANCELED,
        PENDING,
        STARTED,
        LOADING
    }

    public final Phase phase;
    public final int counter;

    public ProgressState(Phase phase, int counter, float progress, int count) {
        super(Status.IN_PROGRESS, progress, count);
        this.phase = phase;
        this.counter = counter;
    }
}
