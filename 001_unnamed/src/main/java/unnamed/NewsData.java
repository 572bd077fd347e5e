package unnamed;

import java.util.Collection;

/**
 * The news selection a feed is built for: the feed's id, the locale its articles are in and the
 * locale its texts are translated to, with the category ids each backend serves.
 */
public class NewsData extends CategorySelection {
    public final FeedId id;
    public final FeedId locale;
    public final FeedId translationLocale;

    public NewsData(FeedId id, FeedId locale, FeedId translationLocale, String currentId,
            Collection<String> discoverIds, Collection<String> newsFeedIds) {
        super(id, currentId, discoverIds, newsFeedIds);
        this.id = id;
        this.locale = locale;
        this.translationLocale = translationLocale;
    }
}
