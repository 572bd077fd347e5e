/*
 * Gives each position of a WebView back/forward list a numeric id that stays the same across calls
 * while the list keeps its length. Ids come from a counter that starts at -1 and is
 * pre-incremented, so the first entry gets 0 and ids are never handed out twice. buildHistory and
 * getCurrentId create ids for positions not yet seen, and update either refreshes URLs in place or
 * rebuilds every entry.
 */
package unnamed;

import android.util.SparseArray;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import java.util.ArrayList;
import java.util.List;

public final class BackForwardListCache {

    public static final class Entry {
        public final int id;
        public String url;

        public Entry(String url, int id) {
            this.url = url;
            this.id = id;
        }

        public String getUrl() {
            return this.url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public int nextId = -1;
    public SparseArray<Entry> entries = new SparseArray<>();
    public int currentIndex = -1;
    /** Index in the tab's whole history of the first entry this list holds. */
    public int baseIndex;

    public int getCurrentId(WebBackForwardList wbfl) {
        int currentIndex = wbfl.getCurrentIndex();
        WebHistoryItem wbfi = wbfl.getCurrentItem();
        Entry e = entries.get(currentIndex);
        if (e == null) {
            e = createEntry(wbfi, currentIndex);
        }

        return e.id;
    }

    public AdSlotController buildHistory(WebBackForwardList wbfl, byte[][] firstItemExtraList) {
        List<NavigationHistoryEntry> r = new ArrayList<>();
        for (int i = 0; i < wbfl.getSize(); ++i) {
            WebHistoryItem wbfi = wbfl.getItemAtIndex(i);

            byte[] extra = null;
            // When given, firstItemExtraList is read at every position i, so it needs at least
            // wbfl.getSize() slots; null gives every entry a null extra.
            if (firstItemExtraList != null) {
                extra = firstItemExtraList[i];
            }

            Entry e = entries.get(i);
            if (e == null) {
                e = createEntry(wbfi, i);
            }

            int id = e.id;
            // Uses the internal URL from DeviceCapabilities first, then the raw URL, then "", so a
            // history entry never gets a null URL.
            String url = DeviceCapabilities.getInternalUrl(wbfi.getUrl());
            if (url == null) {
                url = wbfi.getUrl();
                if (url == null) {
                    url = "";
                }
            }

            String title = wbfi.getTitle();
            if (title == null) {
                title = "";
            }

            r.add(new HistoryEntryImpl(id, url, title, extra, true));
        }

        return new NavigationHistoryImpl(r, wbfl.getCurrentIndex());
    }

    public final Entry createEntry(WebHistoryItem wbfi, int pos) {
        Entry entry = new BackForwardListCache.Entry(wbfi.getUrl(), ++this.nextId);
        // append suits the rising positions used here; if pos already has an entry, the old entry
        // is replaced.
        this.entries.append(pos, entry);
        return entry;
    }

    public void update(WebBackForwardList wbfl) {
        // Equal size is taken to mean the same positions, so ids are kept and only URLs are
        // refreshed. Any size change clears the map and hands out fresh ids: going from 3 to 4
        // entries with the counter at 2 gives ids 3 to 6.
        if (wbfl.getSize() == entries.size()) {
            for (int i = 0; i < wbfl.getSize(); ++i) {
                Entry e = entries.get(i);
                if (e != null) {
                    String url = wbfl.getItemAtIndex(i).getUrl();
                    e.setUrl(url);
                }
            }
        } else {
            entries.clear();
            for (int i = 0; i < wbfl.getSize(); ++i) {
                WebHistoryItem wbfi = wbfl.getItemAtIndex(i);
                Entry e = createEntry(wbfi, i);
            }
        }
    }

}
