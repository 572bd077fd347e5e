package unnamed;

/**
 * Turns the steps of a saved page's extraction into the page's thumbnail status: a task in
 * progress is PROGRESS, a completed one READY with its file, and a failed one FAILED.
 */
public class StatusMappers {
    public static final ThrowingFunction<DownloadTask, PageThumbnail> ERROR = task -> {
        PageThumbnail.Status status;
        switch (task.status) {
            case QUEUED:
                status = PageThumbnail.Status.QUEUED;
                break;
            case IN_PROGRESS:
                status = PageThumbnail.Status.PROGRESS;
                break;
            case COMPLETED:
                status = PageThumbnail.Status.READY;
                break;
            default:
                status = PageThumbnail.Status.FAILED;
                break;
        }
        return new PageThumbnail(task.session, status, task.progress, task.target);
    };
}
