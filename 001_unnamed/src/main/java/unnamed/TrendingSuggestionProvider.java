package unnamed;

import android.text.TextUtils;

import com.opera.android.autocomplete.Suggestion;
import com.opera.android.autocomplete.TrendingSuggestionManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Before anything is typed, suggests the searches trending now, as the trending suggestion manager
 * last fetched them.
 */
public class TrendingSuggestionProvider implements SuggestionProvider {

    @Override
    public void load(String query, boolean isPrivate, SuggestionProvider.LoadListener loadListener) {
        if (!TextUtils.isEmpty(query)) {
            loadListener.onSuggestionsLoaded(Collections.<Suggestion>emptyList());
            return;
        }
        loadListener.onSuggestionsLoaded(
                new ArrayList<>(TrendingSuggestionManager.getInstance().suggestions));
    }
}
