/*
 * Names and queues music downloads through the download manager. The file name is built from the
 * author and title, and its extension depends on the MIME type derived from the URL.
 */
package unnamed;

import com.opera.android.downloads.DownloadManager;

public class DownloadHelper {
    public final DownloadManager downloadManager;
    public final DownloadPrefs downloadPrefs;

    public DownloadHelper(DownloadManager downloadManager, DownloadPrefs downloadPrefs) {
        this.downloadManager = downloadManager;
        this.downloadPrefs = downloadPrefs;
    }

    public static String formatTitle(DownloadItem item) {
        // For author "A" and title "B" this yields "A - B".
        return item.author + " - " + item.title;
    }

    public Download findItem(String str) {
        // Returns the first download whose identifier satisfies str.equals.
        return DeviceUtils.findFirst(this.downloadManager.getDownloads(), (download -> str.equals(download.identifier)));
    }

    public void startDownload(WebviewDownload download, DownloadItem item) {
        DownloadManager downloadManager = this.downloadManager;
        String extension = FileCopier.getExtension(download.getUrl());
        String mimeType = FileCopier.getMimeType(extension);
        // Audio and video keep their own extension, anything else is saved as mp3
        String fileName = formatTitle(item) + ".mp3";
        if (mimeType != null) {
            // Lowercased first, so "VIDEO/MP4" counts as video. If getExtension gives "mp4" with
            // type "video/mp4", the name becomes "A - B.mp4".
            String lowerMimeType = mimeType.toLowerCase();
            if (lowerMimeType.startsWith("audio/") || lowerMimeType.startsWith("video/")) {
                fileName = formatTitle(item) + "." + extension;
            }
        }
        download.setFileName(DownloadUtils.sanitizeFileName(fileName));
        download.setFileNameLocked(true);
        downloadManager.storage.add(download, false);
    }
}
