package unnamed;

/**
 * The place in the news feed from which a piece of content was opened, as reported with its
 * events.
 */
public enum ContentAction {
    PUBLISHER_RECOMMENDATION_PAGE,
    PUBLISHERS_BAR,
    RELATED
}
