package com.opera.android.downloads;

import unnamed.DownloadRequest;
import unnamed.IntEnumValue2;
import unnamed.StorageNotice;

/**
 * Storage warning raised either for one download request or for a source; the unused fields are
 * null and the byte counts are -1.
 */
public class StorageWarningEvent {
    public final IntEnumValue2 source;
    public final DownloadRequest download;
    public final StorageNotice notice;
    public final long freeBytes;
    public final long totalBytes;

    public StorageWarningEvent(
            DownloadRequest download, IntEnumValue2 source,
            StorageNotice notice, long freeBytes, long totalBytes) {
        this.download = download;
        this.source = source;
        this.notice = notice;
        this.freeBytes = freeBytes;
        this.totalBytes = totalBytes;
    }

    /**
     * Byte counts of -1 mean the free and total space are not known.
     */
    public static StorageWarningEvent ofDownload(DownloadRequest download) {
        return new StorageWarningEvent(download, null, null, -1, -1);
    }

    public static StorageWarningEvent ofSource(IntEnumValue2 source) {
        return new StorageWarningEvent(null, source, null, -1, -1);
    }
}
