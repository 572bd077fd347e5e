/*
 * Runnable that acts only while ps.e is null. It reads the previous session's start time, end
 * time, id, interruption count and source application from default shared preferences and rebuilds
 * that session as a ws, then passes it to xs.a. It then stores a new ws built from time, with
 * sourceInfo attached, in ps.e and passes key and sourceInfo to xs.a.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

public final class SessionInfoLoader implements Runnable {
    public final String key;
    public final Context context;
    public final ys sourceInfo;
    public final long time;

    public SessionInfoLoader(Context context, String scheme, long time, ys prevSessionInfo) {
        this.context = context;
        this.key = scheme;
        this.time = time;
        this.sourceInfo = prevSessionInfo;
    }

    @Override
    public void run() {
        // Once a run sets ps.e, later runs do nothing unless ps.e is cleared again.
        if (ps.e == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(xr.b());
            long lastSessionStartTime = prefs.getLong("com.facebook.appevents.SessionInfo.sessionStartTime", 0L);
            long lastSessionEndTime = prefs.getLong("com.facebook.appevents.SessionInfo.sessionEndTime", 0L);
            String sessionUUID = prefs.getString("com.facebook.appevents.SessionInfo.sessionId", null);
            ws prevSessionInfo = null;
            // A 0 default marks a missing timestamp, so a previous session is rebuilt only when
            // both times and the id were stored.
            if (lastSessionStartTime != 0 && lastSessionEndTime != 0 && sessionUUID != null) {
                prevSessionInfo = new ws(lastSessionStartTime, lastSessionEndTime);
                prevSessionInfo.c = prefs.getInt("com.facebook.appevents.SessionInfo.interruptionCount", 0);
                SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(xr.b());
                ys ai = null;
                // Source application info is attached only when the package key exists; otherwise
                // e stays null.
                if (prefs1.contains("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage")) {
                    String packageName = prefs1.getString(
                            "com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage", null);
                    boolean openedByApplink = prefs1.getBoolean(
                            "com.facebook.appevents.SourceApplicationInfo.openedByApplink", false);
                    ai = new ys(packageName, openedByApplink);
                }
                prevSessionInfo.e = ai;
                // d takes the current wall-clock time, not a stored value.
                prevSessionInfo.d = System.currentTimeMillis();
                // UUID.fromString throws IllegalArgumentException if the stored id is not in UUID
                // form.
                prevSessionInfo.f = UUID.fromString(sessionUUID);
            }
            if (prevSessionInfo != null) {
                xs.a(key, prevSessionInfo, ps.g);
            }
            ps.e = new ws(time, null);
            ps.e.e = sourceInfo;
            xs.a(key, sourceInfo, ps.g);
        }
    }
}
