package unnamed;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

/**
 * Loads the news selection the feed is built for: the locale last saved with the categories, or
 * the device's locale before any were saved, with the locales each backend serves as the pushed
 * news sources list them (before any list came, the news feed serves the locale); none while the
 * news feed's hosts are not stored. A new list loads the selection again.
 */
public class NewsDataLoader extends ValueLoader<NewsData> {
    public final CategoryStore store;

    public NewsDataLoader(NetworkStateTracker tracker, CategoryStore store) {
        super(tracker);
        this.store = store;
        // A newly pushed list (not the stored one, read before the first load) loads again.
        NewsSourcesConfig.getInstance().addListener(stored -> {
            if (!stored) {
                reset();
            }
        });
    }

    @Override
    public PendingCancel load(ResultCallback<NewsData> resultCallback) {
        // Without the news feed's hosts no backend serves a feed, and there is no selection.
        if (new NewsFeedStore(store.context).getHosts() == null) {
            resultCallback.onResult(null);
            return null;
        }
        FeedId locale = store.readLocale("categories_lang", "categories_region");
        if (locale == null) {
            Locale device = Locale.getDefault();
            locale = new FeedId(device.getCountry().toLowerCase(Locale.US), device.getLanguage());
        }
        FeedId translationLocale = store.readLocale("categories_trans_lang", "categories_trans_region");
        String currentId = locale.toString();
        NewsSourcesConfig sources = NewsSourcesConfig.getInstance();
        Set<String> discoverIds = sources.getIds("discover");
        Set<String> newsFeedIds = sources.getIds("news_feed");
        if (discoverIds.isEmpty() && newsFeedIds.isEmpty()) {
            newsFeedIds = Collections.singleton(currentId);
        }
        resultCallback.onResult(new NewsData(locale, locale,
                translationLocale != null ? translationLocale : locale, currentId,
                discoverIds, newsFeedIds));
        return null;
    }

    /**
     * Keeps the chosen news language (the translation locale stays) and loads the selection again.
     */
    public void setLanguage(FeedId language) {
        AppServices.getPreferences(PrefCategory.DISCOVER_SETTINGS).edit()
                .putString("categories_lang", language.language)
                .putString("categories_region", language.country)
                .apply();
        reset();
    }
}
