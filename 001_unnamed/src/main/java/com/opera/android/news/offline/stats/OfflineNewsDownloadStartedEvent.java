package com.opera.android.news.offline.stats;

public class OfflineNewsDownloadStartedEvent {
}
