/*
 * Keeps an in-memory list of history suggestions and filters it by substring when load is called.
 * The list is either built once from a batch of entries, skipping favorites, operaui pages and
 * repeated URLs up to a limit, or grown and shrunk at runtime through the inner HistoryListener,
 * whose callbacks add and remove entries matched by id. Both paths share the single suggestions
 * list that load reads.
 */
package unnamed;

import android.text.TextUtils;

import com.opera.android.autocomplete.Suggestion;
import com.opera.android.favorites.FavoriteManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HistorySuggestions implements SuggestionProvider {
    public final List<Suggestion> suggestions = new ArrayList<>();
    /**
     * This is the stop count for the batch constructor and is -1 from the history-api constructor.
     * Because the loop compares the size with ==, a negative limit never matches, so it sets no
     * cap.
     */
    public final int limit;
    public final FavoriteManager favoriteManager;
    /**
     * Set for the app's history suggestions, which follow the history through historyListener.
     */
    public HistoryApi historyApi;
    public HistoryListener historyListener;
    public HistorySuggestions(HistoryApi historyApi) {
        this.limit = -1;
        this.favoriteManager = null;
        this.historyApi = historyApi;
    }
    public HistorySuggestions(int limit, FavoriteManager favoriteManager, Iterable<HistoryEntry> entries) {
        this.limit = limit;
        this.favoriteManager = favoriteManager;
        Set<String> urls = new HashSet<String>();
        for (HistoryEntry e : entries) {
            // The check runs before each entry. A limit of 0 gives an empty list, and a limit of 2
            // stops after two accepted URLs.
            if ((this.suggestions.size() == this.limit)){
                break;
            }
            // favoriteManager is dereferenced for every entry, so this constructor needs a
            // non-null manager.
            boolean isFavorite = this.favoriteManager.findByUrl(e.url) != null;
            if (!isFavorite) {
                if (!UrlUtils.isOperauiPageUrl(e.url)) {
                    // The set keeps the first entry seen for a URL, and later entries with the
                    // same URL are dropped with their titles.
                    if (!urls.contains(e.url)) {
                        urls.add(e.url);
                        this.suggestions.add(new Suggestion(Suggestion.SuggestionType.HISTORY, e.title, e.url, 0x7FFFFFFE));
                    }
                }
            }
        }
    }
    @Override
    public void load(String text, boolean temp_url, SuggestionProvider.LoadListener loadListener) {
        int length = this.suggestions.size();
        // With no suggestions the listener is still called exactly once, with an empty list.
        if (length == 0) {
            loadListener.onSuggestionsLoaded(Collections.<Suggestion>emptyList());
            return;
        }
        List<Suggestion> result = new ArrayList<Suggestion>(length);
        for (Suggestion s : this.suggestions) {
            // A null or empty query matches every suggestion. Otherwise the test is a
            // case-sensitive substring match on the suggestion string, so the query "New" does not
            // match "news".
            boolean matches = TextUtils.isEmpty(text) || TextUtils.indexOf(s.getString(), text) >= 0;
            if (matches) {
                result.add(s);
            }
        }
        loadListener.onSuggestionsLoaded(result);
    }
    /**
     * A higher priority ranks the entry's suggestion higher.
     */
    public void addEntry(PrioritizedItem entry, int priority) {
        this.suggestions.add(new Suggestion(Suggestion.SuggestionType.HISTORY, entry.label, entry.id, priority));
    }
    public void removeEntry(PrioritizedItem entry) {
        for (int i = 0; i < this.suggestions.size(); i++) {
            // Only the first suggestion whose string equals the id is removed. Duplicates left by
            // repeated onEntryAdded calls remain.
            if (this.suggestions.get(i).getString().equals(entry.id)) {
                this.suggestions.remove(i);
                return;
            }
        }
    }
    public class HistoryListener implements unnamed.HistoryListener {
        @Override
        public void onEntryAdded(PrioritizedItem entry) {
            // The priority is the current list size, so each later entry ranks higher. With three
            // suggestions, the new one gets 3.
            addEntry(entry, suggestions.size());
        }
        @Override
        public void onEntryRemoved(PrioritizedItem entry) {
            removeEntry(entry);
        }
        @Override
        public void onEntryUpdated(PrioritizedItem entry, boolean isTitleUpdate) {
            // An update is a remove followed by a re-add. This moves the entry to the end with a
            // priority equal to the size after removal.
            removeEntry(entry);
            addEntry(entry, suggestions.size());
        }
    }
    public static class HistoryEntry {
        public final String url;
        public final String title;
        public HistoryEntry(String url, String title) {
            this.url = url;
            this.title = title;
        }
    }
}
