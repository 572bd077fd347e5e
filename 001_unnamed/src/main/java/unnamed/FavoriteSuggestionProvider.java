package unnamed;

import android.text.TextUtils;

import com.opera.android.autocomplete.Suggestion;
import com.opera.android.favorites.FavoriteManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Suggests the speed dial favorites that the favorite manager's prefix search finds, at most limit of
 * them (a negative limit sets no cap). Earlier matches score higher.
 */
public class FavoriteSuggestionProvider implements SuggestionProvider {
    public final int limit;
    public final FavoriteManager favoriteManager;

    public FavoriteSuggestionProvider(FavoriteManager favoriteManager) {
        this(-1, favoriteManager);
    }

    public FavoriteSuggestionProvider(int limit, FavoriteManager favoriteManager) {
        this.limit = limit;
        this.favoriteManager = favoriteManager;
    }

    @Override
    public void load(String query, boolean isPrivate, SuggestionProvider.LoadListener loadListener) {
        if (TextUtils.isEmpty(query)) {
            loadListener.onSuggestionsLoaded(Collections.<Suggestion>emptyList());
            return;
        }
        List<FavoriteItem> matches = favoriteManager.searchFavorites(query);
        List<Suggestion> result = new ArrayList<Suggestion>(matches.size());
        for (FavoriteItem item : matches) {
            if (result.size() == limit) {
                break;
            }
            result.add(new Suggestion(Suggestion.SuggestionType.FAVORITE, item.getIconUrl(), item.getSearchText(),
                    1500 - result.size()));
        }
        loadListener.onSuggestionsLoaded(result);
    }
}
