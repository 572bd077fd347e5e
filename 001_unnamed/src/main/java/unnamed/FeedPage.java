package unnamed;

/**
 * The feed page an item was shown on, as reported with its events.
 */
public enum FeedPage {
    TOP_PAGE("top_page"),
    CATEGORY_PAGE("category_page"),
    PUBLISHER_RECOMMENDATION_PAGE("publisher_recommendation_page"),
    VIDEO_THEATER_PAGE("video_theater_page"),
    VIDEO_PUBLISHER_DETAIL_PAGE("video_publisher_detail_page");

    // The name sent with the page's events.
    public final String value;

    FeedPage(String value) {
        this.value = value;
    }
}
