package unnamed;

import android.text.TextUtils;

import com.opera.android.autocomplete.Suggestion;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Completes the typed text to the address of a visited page that starts with it (without its
 * scheme), the one the history ranks first.
 */
public class TypedSuggestionProvider implements SuggestionProvider {

    @Override
    public void load(String query, boolean isPrivate, SuggestionProvider.LoadListener loadListener) {
        List<Suggestion> result = Collections.emptyList();
        if (!TextUtils.isEmpty(query)) {
            String text = query.toLowerCase(Locale.US);
            for (PrioritizedItem entry : HistorySuggestionProvider.historyEntries()) {
                if (UrlUtils.stripScheme(entry.id).toLowerCase(Locale.US).startsWith(text)) {
                    result = Collections.singletonList(new Suggestion(
                            Suggestion.SuggestionType.TYPED, entry.label, entry.id, 1500));
                    break;
                }
            }
        }
        loadListener.onSuggestionsLoaded(result);
    }
}
