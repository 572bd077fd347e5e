/*
 * Keeps user-added search engines both as a flat list of records to persist and as FavoriteEntry
 * lists grouped by name. addSearchEngine appends a record, saves the whole pending list and then
 * adds the entry to its group. save serializes the records through EngineFileStore unless isSaving
 * is set, and EngineListReader parses the same record layout back.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchEngineStore {

    public static SearchEngineStore instance;

    public final SearchEngineStore.EngineFileStore engineFileStore = new SearchEngineStore.EngineFileStore();
    public List<SearchEngineStore.EngineRecord> pendingEngines = new ArrayList<>();
    public boolean needsReload;
    public boolean isSaving;
    public boolean loaded;
    /**
     * Never created here; it must be assigned before addEngine runs, or the lookup throws.
     */
    public Map<String, List<FavoriteEntry>> enginesByGroup;
    /**
     * Group names in first-seen order; a name is added only when its map entry is first created.
     */
    public final List<String> groups = new ArrayList<>();

    public static class EngineListReader extends Packet {

        public final List<EngineRecord> engines;

        public EngineListReader() {
            this.engines = new ArrayList<>();
        }

        public EngineListReader(List<EngineRecord> engines) {
            this.engines = engines;
        }

        @Override
        public boolean read(InputStream input, int version) throws IOException {
            int count = BrowserUtils.readInt(input);

            for (int i = 0; i < count; ++i) {
                EngineRecord record = new EngineRecord();
                record.name = BrowserUtils.readString(input);
                record.url = BrowserUtils.readString(input);
                record.keyword = BrowserUtils.readString(input);
                record.suggestUrl = BrowserUtils.readString(input);
                record.group = BrowserUtils.readString(input);
                record.position = 0;
                this.engines.add(record);
            }

            return true;
        }

    }

    public static class EngineFileStore extends PacketFile {

        public EngineFileStore() {
            super(0, "usersearchengines");
        }

        @Override
        public Packet createReader() {
            return new SearchEngineStore.EngineListReader(new ArrayList());
        }

    }

    public interface EngineCallback {

        void onEngine(String name, FavoriteEntry engine);

    }

    public static class EngineRecord {
        public String name;
        public String url;
        public String keyword;
        public String suggestUrl;
        public String group;
        public int position;
    }

    /**
     * Reuses the group's list or creates and registers it, so two engines in group web share one
     * list and add web to groups once.
     */
    public final FavoriteEntry addEngine(EngineRecord record) {
        List<FavoriteEntry> engines = this.enginesByGroup.get(record.group);
        if (engines == null) {
            engines = new ArrayList<>();
            this.enginesByGroup.put(record.group, engines);
            this.groups.add(record.group);
        }

        FavoriteEntry entry = new FavoriteEntry(-1, record.name, record.url, record.keyword, null, null, null, false, false, false, false, record.suggestUrl, false);
        record.position = entry.id;
        engines.add(entry);
        return entry;
    }

    public FavoriteEntry addSearchEngine(String title, String url, String keyword, String suggestUrl, String group) {
        EngineRecord record = new EngineRecord();
        record.name = title;
        record.url = url;
        // Null keyword and suggestUrl become empty strings before the record is written.
        record.keyword = keyword == null ? "" : keyword;
        record.suggestUrl = suggestUrl == null ? "" : suggestUrl;
        record.group = group;
        record.position = 0;
        this.pendingEngines.add(record);
        // Saves before the entry reaches its group, so the written list already holds the new
        // record while enginesByGroup does not yet.
        this.save();
        return this.addEngine(record);
    }

    /**
     * Ends a rebuild: saving is allowed again, the store counts as loaded and the rebuilt list is
     * written.
     */
    public void onLoaded() {
        this.isSaving = false;
        this.loaded = true;
        this.save();
    }

    public void markChanged() {
        this.isSaving = false;
        // Clearing isSaving here keeps the save below from being skipped.
        this.needsReload = true;
        this.save();
    }

    public void save() {
        // While isSaving is set nothing is written; otherwise the whole record list is serialized
        // each time, never appended.
        if (!this.isSaving) {
            final List<EngineRecord> engines = this.pendingEngines;
            final Packet packet = new EngineListReader(engines);
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();

            try {
                BrowserUtils.writeInt(stream, engines.size());

                for (EngineRecord record : engines) {
                    BrowserUtils.writeUtf(stream, record.name);
                    BrowserUtils.writeUtf(stream, record.url);
                    BrowserUtils.writeUtf(stream, record.keyword);
                    BrowserUtils.writeUtf(stream, record.suggestUrl);
                    BrowserUtils.writeUtf(stream, record.group);
                }
            } catch (IOException ignored) {

            }

            // The packet wraps the same pending list and carries the serialized bytes as its
            // payload.
            packet.payload = stream.toByteArray();
            this.engineFileStore.write(packet);
        }

    }
}
