package com.opera.android.downloads;

/**
 * Posted when the download queue starts or stops downloads, or changes which ones wait.
 */
public class DownloadQueueStateChangedEvent {
}
