package com.opera.android.downloads;

import com.opera.android.browser.Browser;

/**
 * Posted once the downloads of one engine have been read back.
 */
public class DownloadsLoadedEvent {
    public final Browser.Engine engine;

    public DownloadsLoadedEvent(Browser.Engine engine) {
        this.engine = engine;
    }
}
