package unnamed;

import com.opera.android.browser.Browser;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.List;

/**
 * The tab that the browser fragment and the tab host create, save and restore.
 */
public class ContentTab {

    /**
     * A stored page state for each engine that showed the entry.
     */
    public static class PerModeData extends EnumMap<Browser.Engine, byte[]> {
        public PerModeData() {
            super(Browser.Engine.class);
        }
    }

    public interface EntryMapper {
        HistoryEntry2 mapEntry(HistoryEntry2 entry);
    }

    public interface PermissionCallback {
        default void cancel() {
        }

        default void disallow() {
        }
    }

    /**
     * A tab's saved history: its entries and the current one, as the session file holds it.
     */
    public static class TabState {
        public static final int VERSION = 17;

        public int id;
        public String name;
        public int currentIndex;
        public List<TabEntry> entries;

        /**
         * From version 9 each engine's page state is stored in the slot of the engine's ordinal;
         * a slot past the known engines has none.
         */
        public static Browser.Engine engineFor(int slot, int version) {
            Browser.Engine[] engines = Browser.Engine.values();
            return slot >= 0 && slot < engines.length ? engines[slot] : null;
        }

        /**
         * Writes one tab record of the newest version, in the layout that
         * BrowserTabHost.SavedSession.readFrom reads.
         */
        public void writeTo(DataOutputStream out) throws IOException {
            out.writeInt(VERSION);
            out.writeInt(id);
            out.writeUTF(name != null ? name : "");
            out.writeInt(currentIndex);
            out.writeInt(entries.size());
            Browser.Engine[] engines = Browser.Engine.values();
            for (TabEntry entry : entries) {
                out.writeUTF(entry.url != null ? entry.url : "");
                out.writeUTF(entry.title != null ? entry.title : "");
                out.writeShort(engines.length);
                for (int n = 0; n < engines.length; n++) {
                    byte[] save = entry.perModeData != null
                            ? entry.perModeData.get(engineFor(n, VERSION)) : null;
                    if (save == null) {
                        out.writeInt(0);
                    } else {
                        out.writeInt(save.length);
                        out.write(save);
                    }
                }
                PrefillLink prefill = entry.prefill;
                out.writeBoolean(prefill != null);
                if (prefill != null) {
                    out.writeInt(0);
                    out.writeUTF(prefill.url != null ? prefill.url : "");
                    out.writeUTF(prefill.frameUrl != null ? prefill.frameUrl : "");
                    out.writeUTF(prefill.text != null ? prefill.text : "");
                }
                SessionTabData session = entry.sessionData;
                out.writeUTF(session != null ? session.id : "");
                out.writeUTF(session != null ? session.articleUrl : "");
                out.writeUTF(session != null ? session.url : "");
                out.writeUTF(session != null && session.externalId != null ? session.externalId : "");
                out.writeUTF(session != null && session.campaignId != null ? session.campaignId : "");
                out.writeUTF(session != null && session.openType != null ? session.openType.value : "");
            }
        }

        /**
         * One history entry of a saved tab.
         */
        public static class TabEntry {
            public String url;
            public final String title;
            public final PerModeData perModeData;
            public final PrefillLink prefill;
            public final SessionTabData sessionData;
            public final TransitionData transitionData;

            public TabEntry(String url, String title, PerModeData perModeData) {
                this(url, title, perModeData, null, null, null);
            }

            public TabEntry(String url, String title, PerModeData perModeData, PrefillLink prefill,
                    SessionTabData sessionData, TransitionData transitionData) {
                this.url = url;
                this.title = title;
                this.perModeData = perModeData;
                this.prefill = prefill;
                this.sessionData = sessionData;
                this.transitionData = transitionData;
            }
        }
    }
}
