package unnamed;

import java.util.List;

public interface SearchEngine {
    /**
     * Callback declares no methods, so implementing it adds no obligations.
     */
    public interface Callback {
        }

    /**
     * Receives the suggestion strings an engine's suggest server returned for a query.
     */
    public interface SuggestionCallback {
        void onSuggestions(List<String> suggestions);
    }

    boolean hasSearchUrl();

    boolean hasSuggestUrl();

    String buildSearchUrl(String base, String query, boolean typed);

    void requestSuggestions(String query, boolean incognito, SuggestionCallback callback);
}
