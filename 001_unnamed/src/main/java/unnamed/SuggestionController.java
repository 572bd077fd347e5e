package unnamed;

import com.opera.android.autocomplete.NativeSuggestionManager;
import com.opera.android.autocomplete.Suggestion;

import java.util.Arrays;

/**
 * Asks the suggestion manager's providers for the text typed and shows the answer in the list
 * adapter; an answer to an earlier query than the last one asked is dropped.
 */
public class SuggestionController {
    public final SuggestionListAdapter adapter;
    public NativeSuggestionManager provider;
    public String lastQuery;

    public SuggestionController(SuggestionListAdapter adapter, NativeSuggestionManager provider) {
        this.adapter = adapter;
        this.provider = provider;
    }

    public void addProvider(SuggestionProvider suggestionProvider, Suggestion.SuggestionType type) {
        provider.addProvider(new NativeSuggestionProvider(suggestionProvider), type.toString());
    }

    public void destroy() {
        provider.cancel();
    }

    public class ResultCallback implements NativeSuggestionManager.QueryCallback {
        public final String query;
        /** Run after the adapter has the suggestions, when not null. */
        public final Runnable onShown;

        public ResultCallback(String query, Runnable onShown) {
            this.query = query;
            this.onShown = onShown;
            lastQuery = query;
        }

        @Override
        public void run(Suggestion[] suggestions) {
            if (!query.equals(lastQuery)) {
                return;
            }
            adapter.setSuggestions(Arrays.asList(suggestions));
            if (onShown != null) {
                onShown.run();
            }
        }
    }
}
