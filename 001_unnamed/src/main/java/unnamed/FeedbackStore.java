package unnamed;

import android.content.SharedPreferences;

/**
 * The ad feedback sent with each config request: the snapshot gathered since the last fetch
 * ({@link #previous}) and the one being gathered now ({@link #current}), over the ad stats of the
 * capping system. Whether the last report reached the server is kept in the preferences.
 */
public class FeedbackStore {
    public static final String SYNCED_KEY = "feedback_synced";

    public final SharedPreferences prefs;
    public final ChangeNotifier cappingSystem;
    public FeedbackSnapshot previous;
    public FeedbackSnapshot current;

    public FeedbackStore(SharedPreferences prefs, ChangeNotifier cappingSystem) {
        this.prefs = prefs;
        this.cappingSystem = cappingSystem;
        this.current = new FeedbackSnapshot(this);
        this.previous = current;
    }

    public void save() {
        prefs.edit().putLong("feedback_time", current.time).apply();
    }

    public void setSynced(boolean synced) {
        prefs.edit().putBoolean(SYNCED_KEY, synced).apply();
    }

    public boolean isSynced() {
        return prefs.getBoolean(SYNCED_KEY, false);
    }
}
