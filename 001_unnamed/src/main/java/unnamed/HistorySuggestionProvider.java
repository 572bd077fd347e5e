package unnamed;

import android.text.TextUtils;

import com.opera.android.autocomplete.Suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggests the visited pages whose address (without its scheme) starts with the typed text or
 * whose title contains it, at most LIMIT of them, in the history's order.
 */
public class HistorySuggestionProvider implements SuggestionProvider {
    public static final int LIMIT = 3;

    public static List<PrioritizedItem> historyEntries() {
        return ((DataSourceImpl) AppServices.getDataSource()).historyManager.getEntries();
    }

    @Override
    public void load(String query, boolean isPrivate, SuggestionProvider.LoadListener loadListener) {
        List<Suggestion> result = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) {
            String text = query.toLowerCase(Locale.US);
            for (PrioritizedItem entry : historyEntries()) {
                if (result.size() == LIMIT) {
                    break;
                }
                String url = UrlUtils.stripScheme(entry.id).toLowerCase(Locale.US);
                boolean titleMatches = entry.label != null
                        && entry.label.toLowerCase(Locale.US).contains(text);
                if (url.startsWith(text) || titleMatches) {
                    result.add(new Suggestion(Suggestion.SuggestionType.HISTORY, entry.label,
                            entry.id, 1200 - result.size()));
                }
            }
        }
        loadListener.onSuggestionsLoaded(result);
    }
}
