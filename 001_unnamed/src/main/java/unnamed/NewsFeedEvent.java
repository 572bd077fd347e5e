package unnamed;

/**
 * Base of the news feed article events sent on the bus: the article it relates to and its type.
 */
public class NewsFeedEvent {
    public final String related;
    public final String type;

    public NewsFeedEvent(String related, String type) {
        this.related = related;
        this.type = type;
    }
}
