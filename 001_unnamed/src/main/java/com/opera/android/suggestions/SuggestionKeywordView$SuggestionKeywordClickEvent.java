package com.opera.android.suggestions;

import com.opera.android.autocomplete.Suggestion;

/** Event posted when a link to a suggestion keyword is clicked. */
public class SuggestionKeywordView$SuggestionKeywordClickEvent {
    /**
     * The type of the suggestion whose keyword link was clicked.
     */
    public Suggestion.SuggestionType suggestion;
}
