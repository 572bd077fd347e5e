/*
 * Updates the shared session record for one timestamped event. If there is no session, it starts
 * one and saves an empty source entry. Otherwise, a gap longer than the limit saves and replaces
 * the session, and a gap over one second increments its count. The timestamp is then stored and
 * the session flushed.
 */
package unnamed;

import android.content.Context;

public final class SessionUpdateTask implements Runnable {

    public final long timestamp;
    public final Context context;
    public final String appId;

    public SessionUpdateTask(long timestamp, Context context, String str) {
        this.timestamp = timestamp;
        this.context = context;
        this.appId = str;
    }

    @Override
    public void run() {
        if (SessionTracker2.sessionInfo == null) {
            SessionTracker2.sessionInfo = new SessionInfo(timestamp, null);
            SessionStore2.save(appId, (SourceAppInfo) null, SessionTracker2.prefs);
        } else {
            Long lastTimestamp = SessionTracker2.sessionInfo.lastTimestamp;
            if (lastTimestamp != null) {
                long elapsed = timestamp - lastTimestamp;
                com.facebook.internal.g settings = com.facebook.internal.h.b(AppServices.getAppContext());
                // The limit is the settings value times 1000, or 60000 when there are no settings.
                // With the default, a 90000 gap starts a new session, while a 5000 gap only
                // increments the count.
                if (elapsed > (settings == null ? 60 : settings.b) * 1000) {
                    SessionStore2.save(appId, SessionTracker2.sessionInfo, SessionTracker2.prefs);
                    SessionStore2.save(appId, (SourceAppInfo) null, SessionTracker2.prefs);
                    SessionTracker2.sessionInfo = new SessionInfo(timestamp, null);
                } else if (elapsed > 1000) {
                    SessionTracker2.sessionInfo.sessionCount++;
                }
            }
        }
        SessionTracker2.sessionInfo.lastTimestamp = Long.valueOf(timestamp);

        SessionTracker2.sessionInfo.flush();
    }
}
