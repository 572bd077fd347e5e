package unnamed;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The ads feedback store: the keys of the deliveries that have stats.
 */
public class FeedbackPrefs {
    public final SharedPreferences prefs;

    public FeedbackPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void save(Set<String> keys) {
        prefs.edit().putStringSet("keys", new HashSet<>(keys)).apply();
    }
}
