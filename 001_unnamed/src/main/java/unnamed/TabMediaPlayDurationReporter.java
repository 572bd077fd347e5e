/*
 * Turns media play-time callbacks into TabMediaPlayDurationEvent posts on the EventBus. Each event
 * carries the engine given at construction.
 */
package unnamed;

import com.opera.android.browser.Browser;
import com.opera.android.browser.TabMediaPlayDurationEvent;
import com.opera.android.downloads.DownloadConfirmationSheet;

public class TabMediaPlayDurationReporter extends PlayTimeCallback {
    public final Browser.Engine listener;

    /**
     * The sheet argument is accepted but not kept.
     */
    public TabMediaPlayDurationReporter(DownloadConfirmationSheet downloadConfirmationSheet, Browser.Engine engineObserver) {
        this.listener = engineObserver;
    }

    @Override
    public void onPlayTime(MediaTypeMap.MediaType type, long duration) {
        EventBus.post(new TabMediaPlayDurationEvent(this.listener, type, duration));
    }
}
