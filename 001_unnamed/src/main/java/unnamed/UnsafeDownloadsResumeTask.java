package unnamed;

import com.opera.android.downloads.DownloadManager;

/**
 * Resumes, as allowed to be unsafe, every download that failed on an insecure connection.
 */
public final class UnsafeDownloadsResumeTask implements Runnable {
    public final DownloadManager downloadManager;

    public UnsafeDownloadsResumeTask(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    @Override
    public void run() {
        for (Download item : downloadManager.getDownloads()) {
            DownloadException.ErrorType cause = item.getFailureCause();
            if (item.status == Download.Status.FAILED && cause != null && cause.sslError) {
                item.allowUnsafe();
                item.resume(true);
            }
        }
    }
}
