package unnamed;

import com.opera.android.prompt.ApkDownloadWorker;
import com.opera.android.prompt.SelfUpdateEvent;
import java.io.IOException;

/**
 * Records how a package download went in its download status.
 */
public class DownloadCallback implements PackageDownloader.ProgressListener {
    public final ApkDownloadWorker.DownloadStatus downloadStatus;

    public DownloadCallback(ApkDownloadWorker.DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * A failure before any response has no status; its code then comes from the exception.
     */
    public void onError(int responseStatus, IOException e, long fileSize, long totalBytesWritten) {
        int code = e != null ? SelfUpdateEvent.codeFor(e) : responseStatus;
        downloadStatus.event = new SelfUpdateEvent(SelfUpdateEvent.UpdateSource.APK, false, code, false,
                fileSize, totalBytesWritten);
    }
}
