/*
 * Posted by DownloadNotifierReceiver when a notification click carries a target extra with a valid
 * reason, recording that target and reason.
 */
package com.opera.android.downloads;

import unnamed.TriStateFlag;

public class DownloadsPausedNotificationStatsEvent {
    public final DownloadNotifierReceiver.NotifierTarget target;
    public final TriStateFlag reason;

    public DownloadsPausedNotificationStatsEvent(DownloadNotifierReceiver.NotifierTarget target, TriStateFlag reason) {
        this.target = target;
        this.reason = reason;
    }
}
