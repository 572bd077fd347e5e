package unnamed;

import com.opera.android.autocomplete.Suggestion;

import java.util.List;

/**
 * A source of suggestions for the text typed in the URL field; the second argument of load says
 * whether the query comes from a private tab.
 */
public interface SuggestionProvider {

    void load(String query, boolean isPrivate, SuggestionProvider.LoadListener loadListener);

    public interface LoadListener {
        void onSuggestionsLoaded(List<Suggestion> suggestions);
    }
}
