package unnamed;

/**
 * The feed page an item was shown on, as reported with its events.
 */
public enum FeedPage {
    TOP_PAGE,
    CATEGORY_PAGE,
    PUBLISHER_RECOMMENDATION_PAGE,
    VIDEO_THEATER_PAGE,
    VIDEO_PUBLISHER_DETAIL_PAGE
}
