/*
 * Decides when the feedback tracker's next send runs by posting a handler message whose what is
 * maxBatchSize, either at once or delayed. Queue and consume calls keep pendingCount, and the
 * success, failure and retry callbacks update the timestamps that scheduleSend reads. The last
 * success time is stored per tracker name in the news-feed preferences, so spacing between sends
 * carries across restarts.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;

public class FeedbackSendController {

    public long lastSuccessTime;
    public long lastAttemptTime;
    public long nextSendTime;
    public int pendingCount;
    public final long afterSuccessDelay;
    public final long afterFailureDelay;
    public final long intervalMillis;
    public final int maxBatchSize;
    public final String preferenceKey;
    public final SharedPreferences preferences = AppServices.getPreferences(PrefCategory.NEWSFEED);
    public final Handler handler;
    public final boolean immediate;

    public FeedbackSendController(String trackerName, int maxBatchSize, long minIntervalMillis,
                                  long afterSuccessDelay, long afterFailureDelay, Handler handler, boolean immediate) {
        preferenceKey = BuilderUtil.concatStrStr("FEEDBACK_TRACKER_SEND_CONTROLLER_LAST_SUCCESS_", trackerName);
        this.maxBatchSize = maxBatchSize;
        intervalMillis = minIntervalMillis;
        this.afterSuccessDelay = afterSuccessDelay;
        this.afterFailureDelay = afterFailureDelay;
        lastSuccessTime = preferences.getLong(preferenceKey, 0);
        this.handler = handler;
        this.immediate = immediate;

        // reset a last success time that lies in the future
        if (lastSuccessTime > System.currentTimeMillis())
            lastSuccessTime = 0;
    }

    public void onItemQueued() {
        // Only the first item queued onto a zero count schedules a send; later ones rely on the
        // message already posted.
        if (pendingCount++ == 0) {
            scheduleSend(false);
        }
    }

    public void onItemConsumed() {
        if (pendingCount > 0) {
            --pendingCount;
        }
    }

    public void onSendSucceeded() {
        lastSuccessTime = System.currentTimeMillis();
        preferences.edit().putLong(preferenceKey, lastSuccessTime).apply();
        scheduleSend(false);
    }

    public void onSendFailed() {
        lastAttemptTime = System.currentTimeMillis();
        // lastAttemptTime now exceeds lastSuccessTime, so scheduleSend uses nextSendTime, which
        // here is now plus afterSuccessDelay.
        nextSendTime = lastAttemptTime + afterSuccessDelay;
        scheduleSend(false);
    }

    public void onSendRetryAfterDelay() {
        lastAttemptTime = System.currentTimeMillis();
        nextSendTime = lastAttemptTime + afterFailureDelay;
        scheduleSend(false);
    }

    public final void scheduleSend(boolean forceImmediate) {
        // In immediate mode nothing is scheduled while no items are pending, unless forced.
        if (immediate && pendingCount <= 0 && !forceImmediate) return;

        long sendTime;
        // Example: a success at 1000 with interval 500 gives send time 1500; if a later attempt at
        // 2000 set nextSendTime to 2300, that attempt wins and 2300 is used. Forcing yields 0,
        // meaning send now, only when no later attempt exists.
        if (lastAttemptTime > lastSuccessTime)
            sendTime = nextSendTime;
        else
            sendTime = forceImmediate ? 0 : (lastSuccessTime + intervalMillis);
        long now = System.currentTimeMillis();
        // Clearing earlier messages first leaves at most one scheduled send message at a time.
        handler.removeMessages(maxBatchSize);
        if (sendTime <= now) {
            handler.sendEmptyMessage(maxBatchSize);
        } else {
            handler.sendEmptyMessageDelayed(maxBatchSize, sendTime - now);
        }
    }
}
