package unnamed;

/**
 * The outcome of handling a news feed deeplink.
 */
public enum DeeplinkResult {
    SUCCESS,
    INVALID_SCHEME,
    INVALID_HOST,
    UNKNOWN_HOST,
    INVALID_PATH,
    NON_HIERARCHICAL_URI,
    NEWSFEED_ARTICLE_TRANSCODED_URL_EMPTY
}
