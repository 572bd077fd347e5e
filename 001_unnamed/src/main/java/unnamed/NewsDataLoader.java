package unnamed;

import java.util.Collections;
import java.util.Locale;

/**
 * Loads the news selection the feed is built for: the locale last saved with the categories, or
 * the device's locale before any were saved, with no category ids given to a backend yet.
 */
public class NewsDataLoader extends ValueLoader<NewsData> {
    public final CategoryStore store;

    public NewsDataLoader(NetworkStateTracker tracker, CategoryStore store) {
        super(tracker);
        this.store = store;
    }

    @Override
    public PendingCancel load(ResultCallback<NewsData> resultCallback) {
        FeedId locale = store.readLocale("categories_lang", "categories_region");
        if (locale == null) {
            Locale device = Locale.getDefault();
            locale = new FeedId(device.getCountry().toLowerCase(Locale.US), device.getLanguage());
        }
        FeedId translationLocale = store.readLocale("categories_trans_lang", "categories_trans_region");
        resultCallback.onResult(new NewsData(locale, locale,
                translationLocale != null ? translationLocale : locale, null,
                Collections.<String>emptySet(), Collections.<String>emptySet()));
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
