package com.opera.android.prompt;

/**
 * Downloads the new package of a self-update.
 */
public class ApkDownloadWorker {

    /** How the package download went, as the event to report. */
    public static class DownloadStatus {
        public SelfUpdateEvent event;
    }
}
