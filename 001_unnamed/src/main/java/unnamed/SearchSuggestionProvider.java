/*
 * Turns search-engine suggestions for the typed text into scored Suggestion objects. For text that
 * URLUtil sees as an https URL, load reports an empty list at once. Otherwise it asks the active
 * engine, cast to SearchEngineManager.SearchEngineBase, for suggestions, and the callback keeps at
 * most the first eight, scoring each by its rank and by the total count.
 */
package unnamed;

import android.webkit.URLUtil;

import com.opera.android.autocomplete.Suggestion;
import com.opera.android.search.SearchEngineManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchSuggestionProvider implements SuggestionProvider {

    public final SearchEngineManager searchEngine;

    public SearchSuggestionProvider(SearchEngineManager searchEngine) {
        this.searchEngine = searchEngine;
    }

    public int getMaxSuggestions() {
        return 8;
    }

    /**
     * Scores fall with rank and rise with the total count, and text that looks like a URL starts
     * from 1200 instead of 1300. Example: index 2 of 5 for plain text gives 1300 - 2 + 5 = 1303.
     */
    public int computeSuggestionScore(int index, int count, boolean looksLikeUrl) {
        int baseScore = looksLikeUrl ? 1200 : 1300;
        return baseScore - index + count;
    }

    @Override
    public void load(final String text, final boolean incognito,
            final SuggestionProvider.LoadListener callback) {
        if (URLUtil.isHttpsUrl(text)) {
            List<Suggestion> suggestions = Collections.emptyList();
            callback.onSuggestionsLoaded(suggestions);
        } else {
            final boolean looksLikeUrl = UrlUtils.looksLikeUrl(text);

            SearchEngine.SuggestionCallback suggestionCallback =
                    new SearchEngine.SuggestionCallback() {

                        public void onSuggestions(List<String> suggestions) {
                            // The limit stays at 8 even where getMaxSuggestions() is overridden.
                            getMaxSuggestions();
                            int size = Math.min(8, suggestions.size());
                            List<Suggestion> result = new ArrayList<Suggestion>(size);

                            for (int i = 0; i < size; ++i) {
                                // The count passed is the full list size, not the capped one, so
                                // with 12 plain-text suggestions the first scores 1312 and the
                                // eighth 1305.
                                result.add(new Suggestion(Suggestion.SuggestionType.SEARCH_SUGGESTION,
                                        suggestions.get(i),
                                        suggestions.get(i),
                                        computeSuggestionScore(i,
                                                suggestions.size(), looksLikeUrl)));
                            }

                            callback.onSuggestionsLoaded(result);
                        }
                    };
            SearchEngine activeEngine =
                    searchEngine.activeEngine;
            ((SearchEngineManager.SearchEngineBase)
                    activeEngine).requestSuggestions(text, incognito, suggestionCallback);
        }
    }
}
