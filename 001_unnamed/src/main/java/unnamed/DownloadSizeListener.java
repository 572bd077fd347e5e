package unnamed;

/**
 * Waits on a download whose size is not known yet and shows the size in the player's controls
 * once it arrives, then stops listening.
 */
public class DownloadSizeListener implements Runnable {
    public final VideoControllerView view;

    public DownloadSizeListener(VideoControllerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Download download = view.download;
        if (download != null && download.totalBytes > 0) {
            download.listeners.remove(this);
            view.setSizeInfo(download.totalBytes);
        }
    }
}
