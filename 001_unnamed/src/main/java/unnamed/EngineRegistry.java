package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The search engines by index, in the order they were added (a chain from head through
 * nextIndex). Once loaded, each addition and change is told to the listener.
 */
public class EngineRegistry {
    public static final EngineRegistry instance = new EngineRegistry();

    public RegistryListener listener;
    public EngineConfigStore configStore;
    public final List<RegistryEntry> entries = new ArrayList<>();
    public boolean loaded;
    public String defaultKey;
    public int head = -1;
    public int tail = -1;

    public static EngineRegistry getInstance() {
        return instance;
    }

    /**
     * Empty URLs count as none.
     */
    public static String normalizeUrl(String url) {
        return TextUtils.isEmpty(url) ? null : url;
    }

    public void addEntry(FavoriteEntry entry) {
        int index = entries.size();
        RegistryEntry registryEntry = new RegistryEntry(entry, tail);
        entries.add(registryEntry);
        if (tail >= 0) {
            entries.get(tail).nextIndex = index;
        } else {
            head = index;
        }
        tail = index;
        if (entry == BrowserHolder.getInstance().defaultEngine) {
            defaultKey = entry.getTitle();
        }
        if (loaded && listener != null) {
            listener.onEngineAdded(index, registryEntry.id);
        }
    }

    /**
     * A user engine of the given group.
     */
    public void registerEngine(String group, FavoriteEntry entry) {
        addEntry(entry);
    }

    public void addEngine(String title, String suggestUrl, String keyword, String url) {
        MainThreadUtils.initialize();
        FavoriteEntry entry = SearchEngineStore.instance.addSearchEngine(title, url, keyword, suggestUrl, "");
        registerEngine("", entry);
    }

    public void setEnabled(int index, boolean enabled) {
        FavoriteEntry entry = getEntry(index);
        if (entry.pinned == enabled) {
            return;
        }
        entry.pinned = enabled;
        if (BrowserHolder.getInstance().engines.contains(entry)) {
            BrowserHolder.getInstance().save();
        }
        if (listener != null) {
            listener.onEngineUpdated(index);
        }
    }

    /**
     * The index of BrowserHolder's default engine, or -1.
     */
    public int getDefaultIndex() {
        FavoriteEntry defaultEngine = BrowserHolder.getInstance().defaultEngine;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).entry == defaultEngine) {
                return i;
            }
        }
        return -1;
    }

    public FavoriteEntry getEntry(int index) {
        return entries.get(index).entry;
    }
}
