package unnamed;

import com.opera.android.downloads.DownloadEvent;

/**
 * Posted while a download transfers, at most once per progress tick.
 */
public class DownloadProgressEvent extends DownloadEvent {
    public DownloadProgressEvent(Download download) {
        super(download);
    }
}
