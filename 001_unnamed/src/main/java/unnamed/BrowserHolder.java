/*
 * Holds the process-wide list of search engines and the current default, persists both to one
 * binary file, and merges pushed updates. PayloadListener handles two push channels: one replaces
 * the default engine through applyUpdate, and the other swaps in a pushed engine set through
 * replaceEngines. Both handlers then notify listeners and save. insertEngine, removeEngine,
 * setEngineEnabled and setDefaultEngine notify registered EngineChangeListeners, while
 * clearEngines and reset change state without notifying. save always writes format 16, and load
 * accepts formats 10 to 16.
 */
package unnamed;

import com.opera.android.bream.DynamicContentManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BrowserHolder {

    /**
     * Created lazily by getInstance, without synchronization.
     */
    public static BrowserHolder instance;

    public interface EngineAdapter {
        EngineItem getItem(int i);
        int getCount();
        void onDataChanged();
    }

    public interface EngineItem {
    }

    public class PayloadListener {
        @Timed
        public void onNewPayload(DynamicContentManager.NewPayloadEvent event) {
            // The version is recorded before parsing and the IOException is swallowed, so a
            // payload that fails to parse still updates the version, notifies and is saved.
            if (event.content == PushChannel.PUSHED_SDSE) {
                BrowserHolder holder = BrowserHolder.this;
                int version = event.contentId;
                byte[] payload = event.payload;
                holder.sdseVersion = version;
                try {
                    EntryReader reader = new EntryReader();
                    reader.parse(payload, true);
                    holder.applyUpdate(reader);
                } catch (IOException ex) {
                }
                holder.notifyChanged();
                holder.save();
            } else if (event.content == PushChannel.PUSHED_SEARCH_ENGINES) {
                BrowserHolder holder = BrowserHolder.this;
                int version = event.contentId;
                byte[] payload = event.payload;
                holder.searchEnginesVersion = version;
                try {
                    EntryReader reader = new EntryReader();
                    reader.parse(payload, false);
                    holder.replaceEngines(reader);
                } catch (IOException e) {
                }
                holder.notifyChanged();
                holder.save();
            }
        }
    }

    public final List<EngineChangeListener> listeners = new ArrayList<>();
    public final List<FavoriteEntry> engines = new ArrayList<>();
    public EngineAdapter adapter = new EngineConfigStore(null);
    public FavoriteEntry defaultEngine;
    public int searchEnginesVersion;
    public int sdseVersion;

    public static BrowserHolder getInstance() {
        MainThreadUtils.initialize();
        if (instance == null) {
            instance = new BrowserHolder();
        }
        return instance;
    }

    public void save() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // Writes a leading 0 and then format version 16; load skips a leading 0 and treats the
            // next byte as the version.
            byteArrayOutputStream.write(0);
            byteArrayOutputStream.write(16);
            BrowserUtils.writeInt(byteArrayOutputStream, engines.size());
            Iterator<FavoriteEntry> it = engines.iterator();
            while (it.hasNext()) {
                it.next().write(byteArrayOutputStream);
            }
            // indexOf yields -1 when there is no default or it is not in the list, and load treats
            // any out-of-range index as no default.
            BrowserUtils.writeInt(byteArrayOutputStream, engines.indexOf(defaultEngine));
            // These two zero bytes sit where load reads a short count of strings that it then
            // discards.
            byteArrayOutputStream.write(0);
            byteArrayOutputStream.write(0);
            BrowserUtils.writeInt(byteArrayOutputStream, searchEnginesVersion);
            BrowserUtils.writeInt(byteArrayOutputStream, sdseVersion);
            byte[] toByteArray = byteArrayOutputStream.toByteArray();
            // IOExceptions are swallowed, so a failed save leaves no trace.
            StorageFiles.writeFile(StorageFiles.StorageType.SEARCH_ENGINES, "all", toByteArray);
        } catch (IOException ignored) {
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    public final void load(boolean resetDefault) throws IOException, FileNotFoundException {
        FavoriteEntry defaultEngine = null;
        InputStream inputStream = StorageFiles.openFile(StorageFiles.StorageType.SEARCH_ENGINES, "all");
        try {
            byte formatVersion = BrowserUtils.readByte(inputStream);
            // A file without the leading 0 uses its first byte as the version.
            if (formatVersion == 0) {
                formatVersion = BrowserUtils.readByte(inputStream);
            }
            if (formatVersion < 10 || formatVersion > 16) {
                throw new IOException("Invalid search engine datastore version");
            }
            int count = BrowserUtils.readInt(inputStream);
            int secretIndex = -1;
            for (int i = 0; i < count; i++) {
                FavoriteEntry engine = FavoriteEntry.read(inputStream, formatVersion, resetDefault);
                // Before format 14, an entry that is both deleted and secret is inserted after the
                // leading run of hidden entries, and that position later overrides the stored
                // default index.
                if (formatVersion < 14 && engine.deleted && engine.secret) {
                    secretIndex = countEnabled(true);
                    insertEngine(secretIndex, engine);
                } else {
                    insertEngine(engines.size(), engine);
                }
            }
            count = BrowserUtils.readInt(inputStream);
            if (secretIndex >= 0) {
                count = secretIndex;
            }
            // An out-of-range index, including the -1 that save writes, leaves no default.
            if (count >= 0 && count < engines.size()) {
                defaultEngine = engines.get(count);
            }
            this.defaultEngine = defaultEngine;
            // Applies only below format 15 when the stored default is deleted: the adapter's
            // default engine is looked up and removed unless pinned, then saved.
            if (!(formatVersion >= 15 || this.defaultEngine == null || !this.defaultEngine.deleted)) {
                defaultEngine = findDefaultEngine();
                if (defaultEngine != null && !defaultEngine.pinned) {
                    removeEngine(defaultEngine);
                    save();
                }
            }
            count = BrowserUtils.readShort(inputStream);
            for (int i = 0; i < count; i++) {
                BrowserUtils.readString(inputStream);
            }
            this.searchEnginesVersion = BrowserUtils.readInt(inputStream);
            this.sdseVersion = BrowserUtils.readInt(inputStream);
            // Older formats discard the stored versions: sdseVersion becomes 0 below 12, and
            // searchEnginesVersion becomes 0 below 14.
            if (formatVersion < 12) {
                this.sdseVersion = 0;
            }
            if (formatVersion < 14) {
                this.searchEnginesVersion = 0;
            }
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Counts the leading run of entries that are hidden, or also deleted when ignoreDeleted is
     * false, stopping at the first other entry. Example: [hidden, deleted, normal] gives 1 with
     * true and 2 with false.
     */
    public final int countEnabled(boolean ignoreDeleted) {
        int count = 0;
        for (FavoriteEntry engine : engines) {
            if ((engine.deleted && !ignoreDeleted) || engine.hidden) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    public void removeUnselected() {
        // Collects first and removes afterwards, so engines is not modified while it is being
        // iterated.
        List<FavoriteEntry> list = new ArrayList<>();
        for (FavoriteEntry engine : engines) {
            if (!engine.deleted && !engine.hidden) {
                list.add(engine);
            }
        }
        for (FavoriteEntry engine : list) {
            removeEngine(engine);
            MainThreadUtils.initialize();
            // Each removed engine is re-added to SearchEngineStore with its thumbnail value, if
            // any, and an empty last argument.
            SearchEngineStore.instance.addSearchEngine(engine.title, engine.url, engine.description, engine.thumbnail == null ? null : engine.thumbnail.value, "");
        }
        save();
    }

    public void dismissEngine(FavoriteEntry engine) {
        removeEngine(engine);
        save();
    }

    public final void insertEngine(int index, FavoriteEntry engine) {
        engines.add(index, engine);
        for (EngineChangeListener listener : (List<EngineChangeListener>) (List) listeners) {
            listener.onEngineAdded(engine);
        }
    }

    /**
     * Takes the index of the first adapter item flagged as default and returns the first engine
     * whose type equals it, or null if there is none.
     */
    public final FavoriteEntry findDefaultEngine() {
        int defaultIndex = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((EngineConfigStore.EngineConfig) adapter.getItem(i)).isDefault) {
                defaultIndex = i;
                break;
            }
        }
        if (defaultIndex != -1) {
            for (FavoriteEntry engine : engines) {
                if (engine.type == defaultIndex) {
                    return engine;
                }
            }
        }
        return null;
    }

    public final void clearEngines() {
        engines.clear();
        defaultEngine = null;
    }

    public final void reset() {
        clearEngines();
        searchEnginesVersion = 0;
        sdseVersion = 0;
    }

    public final FavoriteEntry createEngine(int index, EngineItem item) {
        EngineConfigStore.EngineConfig descriptor = (EngineConfigStore.EngineConfig) item;
        return new FavoriteEntry(index, descriptor.name,
                descriptor.title, null, null,
                descriptor.favIcon, null, true, descriptor.hidden, false, false,
                descriptor.url, true);
    }

    public final void loadFromAdapter() {
        for (int i = 0; i < adapter.getCount(); i++) {
            EngineItem item = adapter.getItem(i);
            FavoriteEntry engine = createEngine(i, item);
            // A default item goes to index 0 and pushes earlier entries down; the others go to
            // their adapter index, which equals the list size at that moment.
            if (defaultEngine == null && ((EngineConfigStore.EngineConfig) item).isDefault) {
                defaultEngine = engine;
            }
            insertEngine(((EngineConfigStore.EngineConfig) item).isDefault ? 0 : i, engine);
        }
    }

    public final void applyUpdate(EntryReader reader) {
        FavoriteEntry previousDefault = defaultEngine;
        // An empty payload restores the bundled default. If no engine matches the adapter default,
        // one is created, put first and made default. A pinned match is unpinned and made default,
        // and an unpinned match changes nothing.
        if (reader.entries.isEmpty()) {
            FavoriteEntry bundledDefault = findDefaultEngine();
            if (bundledDefault == null) {
                FavoriteEntry created = null;
                for (int i = 0; i < adapter.getCount(); i++) {
                    EngineItem item = adapter.getItem(i);
                    if (((EngineConfigStore.EngineConfig) item).isDefault) {
                        created = createEngine(i, item);
                        break;
                    }
                }
                insertEngine(0, created);
                setDefaultEngine(created);
                if (previousDefault != null) {
                    removeEngine(previousDefault);
                }
                save();
            } else if (bundledDefault.pinned) {
                setEngineEnabled(bundledDefault, false);
                setDefaultEngine(bundledDefault);
                if (previousDefault != null) {
                    removeEngine(previousDefault);
                }
                save();
            }
        } else {
            // Only the first entry is used: it goes after the leading hidden entries, becomes the
            // default, and the previous default is removed.
            EntryReader.Entry entry = reader.entries.get(0);
            FavoriteEntry newDefault = new FavoriteEntry(-1, entry.getName(),
                    entry.getValue(), null, null, entry.openPayload(),
                    entry.openExtraPayload(), false, true, true, true, entry.type, true);
            int countEnabled = countEnabled(true);
            insertEngine(countEnabled, newDefault);
            setDefaultEngine(newDefault);
            if (previousDefault != null) {
                removeEngine(previousDefault);
                save();
            }
        }
    }

    public final void replaceEngines(EntryReader reader) {
        // Iterates over a copy because removeEngine changes engines.
        List<FavoriteEntry> snapshot = new ArrayList<>(engines);
        for (FavoriteEntry engine : snapshot) {
            if (engine.deleted && !engine.isCurrent() && !engine.isSecret()) {
                removeEngine(engine);
                save();
            }
        }
        int i = 0;
        // The index advances only when nothing was removed, because a removal shifts the next
        // entry into position i.
        while (i < engines.size()) {
            if (engines.get(i).hidden && !engines.get(i).isCurrent()) {
                FavoriteEntry removed = engines.get(i);
                engines.remove(i);
                notifyEngineRemoved(removed);
            } else {
                i++;
            }
        }
        // Pushed entries go after the leading hidden or deleted entries and keep the payload
        // order.
        i = countEnabled(false);
        for (EntryReader.Entry entry : reader.entries) {
            FavoriteEntry added = new FavoriteEntry(-1,
                    entry.getName(), entry.getValue(), null, null,
                    entry.openPayload(), entry.openExtraPayload(), false, true, true, false, "", true);
            insertEngine(i, added);
            i++;
        }
    }

    public final void removeEngine(FavoriteEntry engine) {
        // Hidden engines stay in the list and are only marked pinned; any other engine is removed,
        // and listeners are told.
        if (engine.hidden) {
            setEngineEnabled(engine, true);
        } else {
            engines.remove(engine);
            notifyEngineRemoved(engine);
        }
    }

    public final void notifyEngineRemoved(FavoriteEntry engine) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((EngineChangeListener) it.next()).onEngineRemoved(engine);
        }
    }

    public final void setEngineEnabled(FavoriteEntry engine, boolean enabled) {
        // Listeners are notified even when pinned already had the requested value.
        if (engine.pinned != enabled) {
            engine.pinned = enabled;
        }
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((EngineChangeListener) it.next()).onEngineChanged(engine);
        }
    }

    public final void setDefaultEngine(FavoriteEntry engine) {
        FavoriteEntry previous = defaultEngine;
        // Passing the same object changes nothing and sends no notification; listeners receive
        // both the new and the previous default.
        if (engine != previous) {
            defaultEngine = engine;
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ((EngineChangeListener) it.next()).onDefaultEngineChanged(engine, previous);
            }
        }
    }

    public final void notifyChanged() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((EngineChangeListener) it.next()).onEnginesChanged();
        }
    }
}
