/*
 * Calling schedule starts the cycle. It creates a SessionTimer over the session-times preferences
 * and posts timeoutRunnable with a 15-minute delay. Each timeout ends that timer and calls
 * schedule again, so the loop keeps itself going.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * Ends the pending session check every {@link #SESSION_TIMEOUT} and starts a new one.
 */
public class SessionTimerScheduler {

    public static final long SESSION_TIMEOUT = TimeUnit.MINUTES.toMillis(15);
    public static final long SHORT_TIMEOUT = TimeUnit.MINUTES.toMillis(5);

    public final SharedPreferences sessionPrefs =
            AppServices.getPreferences(PrefCategory.SESSION_TIMES);

    /**
     * The same Runnable instance is reused for every post.
     */
    public final Runnable timeoutRunnable = this::onTimeout;
    public SessionTimer pendingCheck;

    public final void onTimeout() {
        if (pendingCheck != null) {
            pendingCheck.end();
        }
        schedule();
    }

    public final void schedule() {
        pendingCheck = new SessionTimer(sessionPrefs);
        MainThreadUtils.postDelayed(timeoutRunnable, SESSION_TIMEOUT);
    }
}
