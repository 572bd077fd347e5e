package unnamed;

import com.opera.android.autocomplete.Suggestion;

import java.util.Collections;
import java.util.List;

public class SearchForUrlSuggestionProvider implements SuggestionProvider {

    @Override
    public void load(String query, boolean isPrivate, SuggestionProvider.LoadListener cb) {
        List<Suggestion> list;
        if (UrlUtils.looksLikeUrl(query)) {
            list = Collections.singletonList(new Suggestion(Suggestion.SuggestionType.SEARCH_FOR_URL, query, query, 1400));
            cb.onSuggestionsLoaded(list);
        } else {
            list = Collections.emptyList();
            cb.onSuggestionsLoaded(list);
        }
    }

}
