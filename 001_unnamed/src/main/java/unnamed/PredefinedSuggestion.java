package unnamed;

import com.opera.android.autocomplete.Suggestion;

/**
 * A suggestion pushed by the server: a title and a text shown under it, opening url when chosen.
 */
public class PredefinedSuggestion extends Suggestion {

    public final String text;

    public PredefinedSuggestion(String title, String text, String url, int score) {
        super(SuggestionType.SERVER_PREDEFINED_SUGGESTION, title, url, score);
        this.text = text;
    }
}
