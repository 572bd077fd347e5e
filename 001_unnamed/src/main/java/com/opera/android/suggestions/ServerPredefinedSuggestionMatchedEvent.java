package com.opera.android.suggestions;

import unnamed.PredefinedSuggestion;

/** Posted whenever a predefined suggestion is matched. */
public class ServerPredefinedSuggestionMatchedEvent {
    /**
     * The suggestion that matched; it is set once and never changed.
     */
    public final PredefinedSuggestion suggestion;

    public ServerPredefinedSuggestionMatchedEvent(PredefinedSuggestion suggestion) {
        this.suggestion = suggestion;
    }
}
