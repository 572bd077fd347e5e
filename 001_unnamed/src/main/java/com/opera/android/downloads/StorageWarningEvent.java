package com.opera.android.downloads;

import unnamed.StorageWarningSource;
import unnamed.StorageNotice;
import unnamed.StorageWarningAction;

/**
 * Storage warning raised either for the warning sheet's action or for the notification's; the
 * unused fields are null and the byte counts are -1.
 */
public class StorageWarningEvent {
    public final StorageWarningSource source;
    public final StorageWarningAction action;
    public final StorageNotice notice;
    public final long freeBytes;
    public final long totalBytes;

    public StorageWarningEvent(
            StorageWarningAction action, StorageWarningSource source,
            StorageNotice notice, long freeBytes, long totalBytes) {
        this.action = action;
        this.source = source;
        this.notice = notice;
        this.freeBytes = freeBytes;
        this.totalBytes = totalBytes;
    }

    /**
     * Byte counts of -1 mean the free and total space are not known.
     */
    public static StorageWarningEvent create(StorageWarningAction action) {
        return new StorageWarningEvent(action, null, null, -1, -1);
    }

    public static StorageWarningEvent ofSource(StorageWarningSource source) {
        return new StorageWarningEvent(null, source, null, -1, -1);
    }
}
