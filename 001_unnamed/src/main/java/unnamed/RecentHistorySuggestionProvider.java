package unnamed;

import android.text.TextUtils;

import com.opera.android.autocomplete.Suggestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Before anything is typed, suggests the LIMIT pages visited last, the latest first.
 */
public class RecentHistorySuggestionProvider implements SuggestionProvider {
    public static final int LIMIT = 3;

    @Override
    public void load(String query, boolean isPrivate, SuggestionProvider.LoadListener loadListener) {
        if (!TextUtils.isEmpty(query)) {
            loadListener.onSuggestionsLoaded(Collections.<Suggestion>emptyList());
            return;
        }
        List<PrioritizedItem> entries = new ArrayList<>(HistorySuggestionProvider.historyEntries());
        Collections.sort(entries, (a, b) -> Long.compare(b.timestamp, a.timestamp));
        List<Suggestion> result = new ArrayList<>();
        for (PrioritizedItem entry : entries) {
            if (result.size() == LIMIT) {
                break;
            }
            result.add(new Suggestion(Suggestion.SuggestionType.HISTORY, entry.label, entry.id,
                    1100 - result.size()));
        }
        loadListener.onSuggestionsLoaded(result);
    }
}
