package unnamed;

/**
 * The raw reply to one feed section request: the feed it was asked for, the section title, the
 * HTTP status and the body (a JSON array of items) that NewsFeedSection parses.
 */
public class FeedSectionResponse {
    public final String feedId;
    public final String title;
    public final int code;
    public final String body;

    public FeedSectionResponse(String feedId, String title, int code, String body) {
        this.feedId = feedId;
        this.title = title;
        this.code = code;
        this.body = body;
    }

    /**
     * True for a status in the 2xx range with a body.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300 && body != null;
    }
}
