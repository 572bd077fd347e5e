package unnamed;

import java.util.List;

/**
 * Hands a suggest request's results to the engine's suggestion callback.
 */
public class SuggestionCallbackWrapper implements SuggestionResultSink {

    public final SearchEngine.SuggestionCallback callback;

    public SuggestionCallbackWrapper(SearchEngine.SuggestionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResults(List<String> results) {
        callback.onSuggestions(results);
    }
}
