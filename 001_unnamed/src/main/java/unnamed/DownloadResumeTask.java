package unnamed;

import com.opera.android.downloads.DownloadManager;

public final class DownloadResumeTask implements Runnable {
    public final DownloadManager downloadManager;

    public DownloadResumeTask(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    @Override
    public void run() {
        for (Download item : downloadManager.downloads) {
            if (item.waitingForWifi) {
                item.setWaitingForWifi(false);
            }
        }
    }
}
