package unnamed;

import com.opera.android.autocomplete.NativeSuggestionManager;
import com.opera.android.autocomplete.Suggestion;

import java.util.List;

/**
 * Lets the native suggestion manager query a Java suggestion provider; each answer goes to the
 * native callback as an array.
 */
public class NativeSuggestionProvider extends com.opera.android.autocomplete.NativeSuggestionProvider {
    public final SuggestionProvider provider;

    public NativeSuggestionProvider(SuggestionProvider provider) {
        this.provider = provider;
    }

    @Override
    public void query(String text, boolean allowPartial, String categories,
            final NativeSuggestionManager.QueryCallback callback) {
        provider.load(text, false, new SuggestionProvider.LoadListener() {
            @Override
            public void onSuggestionsLoaded(List<Suggestion> suggestions) {
                callback.run(suggestions.toArray(new Suggestion[0]));
            }
        });
    }

    @Override
    public void cancel() {
    }
}
