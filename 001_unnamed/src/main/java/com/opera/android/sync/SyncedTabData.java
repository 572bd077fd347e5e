package com.opera.android.sync;

/**
 * What the sync engine is told of one open tab.
 */
public class SyncedTabData {
    public final int id;
    public final String title;
    public final String faviconUrl;
    public final String url;
    public final String charset;

    public SyncedTabData(int id, String title, String faviconUrl, String url, String charset) {
        this.id = id;
        this.title = title;
        this.faviconUrl = faviconUrl;
        this.url = url;
        this.charset = charset;
    }
}
