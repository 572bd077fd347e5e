package unnamed;

import com.opera.android.autocomplete.Suggestion;

import java.util.Collections;
import java.util.List;

public class SuggestionProvider implements UrlLoader {

    @Override
    public void load(String query, boolean isPrivate, UrlLoader.LoadListener cb) {
        List<Suggestion> list;
        if (UrlUtils.looksLikeUrl(query)) {
            list = Collections.singletonList(new Suggestion(Suggestion.SuggestionType.SEARCH_FOR_URL, query, query, 1400));
            ((SuggestionCallback) cb).a(list);
        } else {
            list = Collections.emptyList();
            ((SuggestionCallback) cb).a(list);
        }
    }

}
