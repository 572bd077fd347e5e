/*
 * Immutable record of a saved-page download, holding its page, state, progress and target file
 * information.
 */
package unnamed;

import java.io.File;

public class DownloadTask {

    public enum TaskState {
        QUEUED, IN_PROGRESS, COMPLETED, FAILED
    }

    public final SavedPageItem session;
    public final TaskState status;
    public final float progress;
    public final FileInfo target;

    public DownloadTask(SavedPageItem session, TaskState status, float progress, FileInfo target) {
        this.session = session;
        this.status = status;
        this.progress = progress;
        this.target = target;
    }

    /**
     * Builds a task already marked COMPLETED with progress 1, with its FileInfo made from the
     * directory and the overwrite flag.
     */
    public static DownloadTask create(SavedPageItem session, File downloadDirectory, boolean allowOverwrite) {
        FileInfo target = new FileInfo(downloadDirectory, allowOverwrite);
        return new DownloadTask(session, TaskState.COMPLETED, 1f, target);
    }
}
