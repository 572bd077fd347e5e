package unnamed;

import java.util.List;

/**
 * Fetches the category list offered for one locale, with names in the translation locale.
 */
public class CategoryFetcher {
    public final DualSelectionCallback client;
    public final FeedId locale;
    public final FeedId translationLocale;

    public interface FetchCallback {
        /**
         * @param categories null when the fetch failed
         */
        void onFetched(String version, List<CategoryItem> categories);
    }

    public CategoryFetcher(DualSelectionCallback client, FeedId locale, FeedId translationLocale) {
        this.client = client;
        this.locale = locale;
        this.translationLocale = translationLocale;
    }
}
