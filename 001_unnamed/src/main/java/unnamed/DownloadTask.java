package unnamed;

import java.io.File;

/**
 * Immutable snapshot of a task's session, state, progress and target.
 */
public class DownloadTask {

    public enum TaskState {
        QUEUED, IN_PROGRESS, COMPLETED, FAILED
    }

    public final Session session;
    public final TaskState status;
    public final float progress;
    public final FileTarget target;

    public DownloadTask(Session session, TaskState status, float progress, FileTarget target) {
        this.session = session;
        this.status = status;
        this.progress = progress;
        this.target = target;
    }

    /**
     * Always reports COMPLETED with progress 1f. No queued or in-progress stage is recorded here.
     */
    public static DownloadTask create(Session session, File downloadDirectory, boolean allowOverwrite) {
        FileTarget target = new FileTarget(downloadDirectory, allowOverwrite);
        return new DownloadTask(session, TaskState.COMPLETED, 1f, target);
    }
}
