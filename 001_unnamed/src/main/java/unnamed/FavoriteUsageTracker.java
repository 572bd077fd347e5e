/*
 * Counts how often each favorite, keyed by its title, is activated and saves the counts as JSON in
 * preferences through an async load/save store. It keeps up to seven of the most-activated ids in
 * recentIds and notifies listeners when that list changes. The constructor starts the load first,
 * and activations before it finishes are counted only in memory because persist is a no-op until
 * onLoaded sets loaded. mergeEntries then adds the stored counts to the in-memory ones, drops ids
 * updated before load, saves, and rebuilds the recent list.
 */
package unnamed;

import com.opera.android.favorites.FavoriteActivateOperation;
import com.opera.android.favorites.FavoriteManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteUsageTracker implements FavoriteManager.FavoriteListener {
    private static final String USAGE_PREF = "favorites_usage";

    /**
     * Identity is the id alone, so equals and hashCode ignore the counters. A lastActivatedTime of
     * -1 means no activation time is known.
     */
    public static class UsageEntry {
        public final String id;
        public final AtomicInteger activatedCount = new AtomicInteger();
        public final AtomicLong lastActivatedTime = new AtomicLong(-1);

        public UsageEntry(String id) {
            this.id = id;
        }

        public UsageEntry(String id, int count, long lastTime) {
            this.id = id;
            activatedCount.set(count);
            lastActivatedTime.set(lastTime);
        }

        public int getActivatedCount() {
            return activatedCount.get();
        }

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("activated_count", getActivatedCount());
            json.put("last_activated_time", lastActivatedTime.get());
            return json;
        }

        @Override
        public boolean equals(Object obj) {
            return obj == this || (obj instanceof UsageEntry) && this.id.equals(((UsageEntry) obj).id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }

    /**
     * Ordered by descending activation count and capped at seven ids by insertRecent.
     */
    public final List<String> recentIds = new LinkedList<>();
    public final Map<String, UsageEntry> entries = new HashMap<>();
    public final ObserverList<UpdateListener> listeners = new ObserverList<>();
    public final UsageStore store = new UsageStore();
    /**
     * Each callback is run once with a null result after the load is merged, then the list is
     * cleared.
     */
    public List<OnResultCallback<Void>> loadCallbacks = new ArrayList<>();
    public boolean loaded;
    /**
     * Titles updated before the load finished, so their stored counts are discarded in the merge.
     * It is null when empty and reset after every merge.
     */
    public Set<String> pendingRemovals;

    public FavoriteUsageTracker() {
        // The load is started before the activation listener is registered on EventBus.
        store.startLoad();
        EventBus.register(new FavoriteActivateListener());
    }

    public interface UpdateListener {
        void onUsageChanged();
    }

    public final void notifyListeners() {
        for (UpdateListener listener : listeners) {
            listener.onUsageChanged();
        }
    }

    @Override
    public void onAdded(FavoriteItem item) {
        // Animating and special items never enter the recent list.
        if (item.isAnimating() || item.isSpecial()) {
            return;
        }
        String id = item.getTitle();
        UsageEntry entry = entries.get(id);
        // A new id is inserted at its known count, or at 0, and listeners hear only if it actually
        // fit into the first seven places.
        if (!recentIds.contains(id) && insertRecent(id, entry != null ? entry.getActivatedCount() : 0)) {
            notifyListeners();
        }
    }

    @Override
    public void onUpdated(FavoriteItem item) {
        if (item.isAnimating() || item.isSpecial()) {
            return;
        }
        String id = item.getTitle();
        // An update resets the favorite's usage by dropping its entry.
        if (entries.get(id) != null) {
            entries.remove(id);
            persist();
        }
        // Before load, the id is remembered so mergeEntries won't restore its stored count.
        if (!loaded) {
            if (pendingRemovals == null) {
                pendingRemovals = new HashSet<>();
            }
            pendingRemovals.add(id);
        }
        // The id lost its count, so the whole list is re-sorted rather than moved in place.
        if (recentIds.contains(id)) {
            rebuildRecent();
        }
    }

    @Override
    public void onRemoved(FavoriteItem item) {
    }

    @Override
    public void onMoved(FavoriteItem item, long oldParent, int oldIndex, long newParent, int newIndex) {
    }

    public final void persist() {
        // Until the stored data has been read, saving would overwrite it with partial counts, so
        // nothing is written.
        if (!loaded) {
            return;
        }
        store.enqueueSave(new ArrayList<>(entries.values()));
    }

    /**
     * The parameter named loaded shadows the boolean field inside this method, while persist still
     * reads the field.
     */
    public final void mergeEntries(List<UsageEntry> loaded) {
        if (loaded == null || loaded.isEmpty()) {
            pendingRemovals = null;
            // Counts gathered before load were not saved yet.
            if (!entries.isEmpty()) {
                persist();
            }
            return;
        }
        // Counts gathered before load were not saved yet, so any of them needs a save.
        boolean mutated = !entries.isEmpty();
        for (UsageEntry entry : loaded) {
            if (pendingRemovals != null && pendingRemovals.contains(entry.id)) {
                mutated = true;
            } else {
                // For example, an in-memory count of 2 and a stored count of 5 give 7. The stored
                // entry object then replaces the in-memory one in the map.
                UsageEntry existing = entries.get(entry.id);
                int baseCount = existing != null ? existing.getActivatedCount() : 0;
                entry.activatedCount.set(baseCount + entry.getActivatedCount());
                if (existing != null) {
                    // The in-memory time comes from an activation made after the stored data was
                    // written, so it is kept.
                    entry.lastActivatedTime.set(existing.lastActivatedTime.get());
                }
                mutated |= existing != null;
                if (entry.getActivatedCount() != 0) {
                    entries.put(entry.id, entry);
                } else {
                    mutated = true;
                }
            }
        }
        pendingRemovals = null;
        if (mutated) {
            persist();
        }
        rebuildRecent();
    }

    // Inserts the id ordered by activation count, keeping at most 7 recent ids.
    public final boolean insertRecent(String id, int count) {
        int index;
        // Walks until the first id with a smaller count, so ties go after existing ids. For counts
        // [5, 3, 3], a new count of 3 lands at index 3. Ids missing from entries count as 0.
        // Duplicates are not checked, so callers remove or test for the id first.
        for (index = 0; index < recentIds.size(); ++index) {
            UsageEntry entry = entries.get(recentIds.get(index));
            if (count > (entry != null ? entry.getActivatedCount() : 0)) {
                break;
            }
        }
        // An index of 7 or more means the id ranks below a full list, so it is rejected and false
        // is returned.
        if (index < 7) {
            recentIds.add(index, id);
            while (recentIds.size() > 7) {
                recentIds.remove(recentIds.size() - 1);
            }
            return true;
        }
        return false;
    }

    public final void rebuildRecent() {
        // Ties among entries are broken by HashMap iteration order, which is unspecified.
        recentIds.clear();
        for (UsageEntry entry : entries.values()) {
            insertRecent(entry.id, entry.getActivatedCount());
        }
        // Free places are topped up with unused favorites at count 0, but only when SessionTracker
        // has flag 1024.
        if (recentIds.size() < 7 && SessionTracker.hasFlag(1024)) {
            for (FavoriteItem item : AppServices.getFavoriteManager().getAllFavorites()) {
                // Favorites already counted are skipped. The first failed zero-count insert means
                // the list is full, so the loop stops.
                if (entries.get(item.getTitle()) != null || insertRecent(item.getTitle(), 0)) continue;
                break;
            }
        }
        notifyListeners();
    }

    public class UsageStore extends AsyncLoadSaver {
        @Override
        public Object load() throws IOException {
            // A missing preference yields an empty list. Bad JSON stops parsing but keeps the
            // entries read before it.
            String data = AppServices.getPreferences(PrefCategory.FAVORITES_USAGE).getString(USAGE_PREF, null);
            ArrayList<UsageEntry> list = new ArrayList<>();
            if (data != null) {
                try {
                    JSONArray arr = new JSONArray(data);
                    for (int i = 0; i < arr.length(); ++i) {
                        JSONObject entryJson = arr.getJSONObject(i);
                        String id = entryJson.getString("id");
                        int count = entryJson.getInt("activated_count");
                        // Older stored entries without a time load with -1.
                        long lastTime = entryJson.optLong("last_activated_time", -1L);
                        list.add(new UsageEntry(id, count, lastTime));
                    }
                } catch (JSONException ignored) {
                }
            }
            return list;
        }

        @Override
        public void save(Object data) throws IOException {
            List<UsageEntry> items = (List<UsageEntry>) data;
            // A null list writes a null string, which clears the stored value.
            JSONArray arr = items != null ? new JSONArray() : null;
            if (items != null) {
                try {
                    for (UsageEntry entry : items) {
                        arr.put(entry.toJson());
                    }
                } catch (JSONException e) {
                    // A serialization failure skips the write and keeps the previous stored value.
                    return;
                }
            }
            AppServices.getPreferences(PrefCategory.FAVORITES_USAGE).edit()
                    .putString(USAGE_PREF, arr != null ? arr.toString() : null).apply();
        }

        @Override
        public void onLoaded(Object data) {
            List<UsageEntry> items = (List<UsageEntry>) data;
            // loaded is set before merging, so the merge's persist saves the merged counts.
            loaded = true;
            mergeEntries(items);
            // Callbacks run after the merge, so they see merged counts and a rebuilt recent list.
            for (OnResultCallback<Void> callback : loadCallbacks) {
                callback.onResult(null);
            }
            loadCallbacks.clear();
        }
    }

    /**
     * Registered on EventBus by the constructor, and it counts activations even before the load
     * finishes.
     */
    public class FavoriteActivateListener {
        @Timed
        public void onFavoriteActivated(FavoriteActivateOperation op) {
            String id = op.favorite.getTitle();
            UsageEntry entry = entries.get(id);
            if (entry == null) {
                entry = new UsageEntry(id);
                entries.put(id, entry);
            }
            entry.activatedCount.incrementAndGet();
            long now = System.currentTimeMillis();
            entry.lastActivatedTime.set(now);
            persist();
            // Removing first lets the id be reinserted at the place its new count earns.
            recentIds.remove(id);
            if (insertRecent(id, entry.getActivatedCount())) {
                notifyListeners();
            }
        }
    }
}
