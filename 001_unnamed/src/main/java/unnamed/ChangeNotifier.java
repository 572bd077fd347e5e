package unnamed;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the ad stats of each delivery and saves them to the feedback store after each change;
 * changes made together are saved once, on the handler's thread.
 */
public class ChangeNotifier {
    public final FeedbackPrefs store;
    public final Handler handler;
    public final Map<String, AdStats> stats = new HashMap<>();
    public boolean savePending;

    public ChangeNotifier(FeedbackPrefs store, Handler handler) {
        this.store = store;
        this.handler = handler;
    }

    public AdStats statsFor(String key) {
        AdStats result = stats.get(key);
        if (result == null) {
            result = new AdStats(this);
            stats.put(key, result);
        }
        return result;
    }

    public void notifyChanged() {
        if (savePending) {
            return;
        }
        savePending = true;
        handler.post(() -> {
            savePending = false;
            store.save(stats.keySet());
        });
    }
}
