package unnamed;

/**
 * Where an ad is requested or shown: the request contexts that ad events report, and the
 * categories that the legacy ad config gives its slots.
 */
public enum ElementRecord {
    FEED,
    ARTICLE,
    START_PAGE,
    INTERSTITIAL,
    READER_MODE,
    VIDEO,
    DOWNLOADS,
    SEARCH,
    OTHER,
    FEED_FRN,
    FEED_OTHERS,
    ARTICLE_RELATED,
    ARTICLE_PAGE,
    ARTICLE_PAGE_TOP,
    FALLBACK_POOL,
    DEFAULT
}
