package unnamed;

import java.util.List;

/**
 * Receives the suggestions of one suggest-server request; an empty list when there are none.
 */
public interface SuggestionResultSink {
    void onResults(List<String> results);
}
